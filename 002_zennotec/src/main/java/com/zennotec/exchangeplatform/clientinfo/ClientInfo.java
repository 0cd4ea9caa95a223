/*
 * Holds one client's name, IP, port, worker thread count and two flags. The registration time is
 * taken when the object is built. newConnect can be set only through the constructor, and
 * serverConfig starts as false.
 */
package com.zennotec.exchangeplatform.clientinfo;

import java.util.Date;

public class ClientInfo {
	
	private String clientName;
	private String clientIp;
	private Integer clientPort;
	private Date registTime;
	/**
	 * Stays 0 until setThreadNum is called, because the constructor does not take it.
	 */
	private int threadNum;
	private boolean serverConfig=false;
	//是否为新连接
	private boolean newConnect;
	
	
	public ClientInfo(String clientName, String clientIp, Integer clientPort,
			boolean newConnect) {
		super();
		this.clientName = clientName;
		this.clientIp = clientIp;
		this.clientPort = clientPort;
		// Records the moment the object is built, not a time supplied by the caller; setRegistTime
		// can replace it later.
		this.registTime=new Date();
		this.newConnect=newConnect;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public Date getRegistTime() {
		return registTime;
	}

	public void setRegistTime(Date registTime) {
		this.registTime = registTime;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public Integer getClientPort() {
		return clientPort;
	}

	public void setClientPort(Integer clientPort) {
		this.clientPort = clientPort;
	}
	
	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public boolean isServerConfig() {
		return serverConfig;
	}

	public void setServerConfig(boolean serverConfig) {
		this.serverConfig = serverConfig;
	}

	public boolean isNewConnect() {
		return newConnect;
	}

}
