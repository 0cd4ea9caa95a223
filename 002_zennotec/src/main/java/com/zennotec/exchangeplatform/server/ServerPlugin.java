/*
 * Kinds of server plugin, each carrying the Chinese label that getCn returns for status display.
 */
package com.zennotec.exchangeplatform.server;

/**
 * 服务插件种类，getCn() 为状态中显示的名称
 */
public enum ServerPlugin {
	FTPServer("FTP服务"),
	MQServer("MQ服务"),
	CandyTCPProgressServer("TCP服务(独立进程)"),
	CandyTCPServer("TCP服务");

	private final String cn;

	private ServerPlugin(String cn) {
		this.cn = cn;
	}

	public String getCn() {
		return cn;
	}
}
