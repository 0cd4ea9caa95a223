/*
 * Mutable in-memory record of one sub-server, filled from its heartbeat. It holds the server's
 * identity (name, ip, HTTP port, web root), the summary it reported, its last heartbeat time and
 * interval, and two volatile flags. Different threads use those flags to see whether this server's
 * heartbeat handler or destination sync is currently running.
 */
package com.zennotec.exchangeplatform.center;

import java.util.Date;

/**
 * 子服务器：由心跳信息建立，只保存在内存中
 */
public class SubServer {

	// 子服务器关键字 name_ip_httpPort
	private String key;
	private String name;
	private String ip;
	// HTTP端口
	private String port;
	private String webRoot;
	// 子服务器上报的配置中心摘要
	private String msg;
	// 最后一次心跳时间
	private Date update;
	// 心跳间隔(毫秒)
	private long heartBeat;
	private int order;
	private boolean canVisit;
	// 心跳处理单元正在运行
	private volatile boolean runnning;
	// 目的地同步单元正在运行
	private volatile boolean synDest;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setWebRoot(String webRoot) {
		this.webRoot = webRoot;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getUpdate() {
		return update;
	}

	public void setUpdate(Date update) {
		this.update = update;
	}

	public long getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(long heartBeat) {
		this.heartBeat = heartBeat;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setCanVisit(boolean canVisit) {
		this.canVisit = canVisit;
	}

	public boolean isRunnning() {
		return runnning;
	}

	public void setRunnning(boolean runnning) {
		this.runnning = runnning;
	}

	public boolean isSynDest() {
		return synDest;
	}

	public void setSynDest(boolean synDest) {
		this.synDest = synDest;
	}
}
