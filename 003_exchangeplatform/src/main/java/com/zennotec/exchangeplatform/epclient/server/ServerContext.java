/*
 * Holds the settings that a receiving client server reads: receiver name, client IP and port, an
 * EPClient built from a service address, a wait time, a thread pool size, and authentication and
 * secret-level strings with defaults. valid() checks the assembled state and throws
 * IllegalArgumentException on a blank receiver, a missing client or service address, or a negative
 * port or pool size.
 */
package com.zennotec.exchangeplatform.epclient.server;

import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import org.apache.commons.lang.StringUtils;

public class ServerContext {
	private String reciver;
	private EPClient client;
	private String clientIP;
	private int clientPort = 10000;
	private boolean monitorStarted = false;
	private long registWaitTime = 60000; // 超时时间
	private int threadPoolNum = 5;
	protected String authentication = "com.zennotec.exchange.transfer.platform";
	protected String secretLevel ="0";

	public String getReciver() {
		return this.reciver;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}

	public ServiceAddress getServiceAdress() {
		return this.client.getServiceAddress();
	}

	/**
	 * Wraps the address in a new EPClient, replacing any client given through setEPClient;
	 * getServiceAdress reads the address back from that client and throws NullPointerException if
	 * neither setter has run.
	 */
	public void setServiceAdress(ServiceAddress serviceAdress) {
		this.client = new EPClient(serviceAdress);
	}

	public String getClientIP() {
		return this.clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public Integer getClientPort() {
		return this.clientPort;
	}

	public void setClientPort(Integer clientPort) {
		this.clientPort = clientPort;
	}

	public long getRegistWaitTime() {
		return registWaitTime;
	}

	public void setRegistWaitTime(long registWaitTime) {
		this.registWaitTime = registWaitTime;
	}

	public boolean isMonitorServiceStarted() {
		return this.monitorStarted;
	}

	public void setMonitorStarted(boolean monitorStarted) {
		this.monitorStarted = monitorStarted;
	}

	public String getAuthentication() {
		return this.authentication;
	}

	public void setAuthentication(String authentication) {
		// Blank input such as null or spaces is ignored, so the default string stays in place;
		// setSecretLevel follows the same rule with its default of "0".
		if(StringUtils.isNotBlank(authentication)){
			this.authentication = authentication;
		}
	}

	public String getSecretLevel() {
		return this.secretLevel;
	}

	public void setSecretLevel(String secretLevel) {
		if(StringUtils.isNotBlank(secretLevel)){
			this.secretLevel = secretLevel;
		}
	}

	public int getThreadPoolNum() {
		return this.threadPoolNum;
	}

	public void setThreadPoolNum(int threadPoolNum) {
		this.threadPoolNum = threadPoolNum;
	}

	public void valid() {
		if (StringUtils.isBlank(this.reciver))
			throw new IllegalArgumentException("receiver is null");
		if (null == this.client)
			throw new IllegalArgumentException("client is null");
		if (null == this.client.getServiceAddress())
			throw new IllegalArgumentException("serviceAddress is null");

		// Only negative values fail, so a port or pool size of 0 passes this check.
		if ((this.clientPort < 0))
			throw new IllegalArgumentException("clientPort less than 0");
		if ((this.threadPoolNum < 0))
			throw new IllegalArgumentException("threadPoolNum less than 0");
	}

	public EPClient getEPClient() {
		return this.client;
	}

	public void setEPClient(EPClient client) {
		this.client = client;
	}
}
