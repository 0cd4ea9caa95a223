/*
 * Holds the parts of a service URL and joins them back into one string. URL.getFile keeps the
 * query part, so a trailing "?" survives the round trip.
 */
package com.zennotec.summer.component.dataexchange.core.channel;

import java.net.URL;

/**
 * 交换服务地址：协议、主机、端口（<=0表示协议默认端口）和路径（可带查询部分，如结尾的"?"）。
 */
public class NetAddress {

	private String protocol = "http";
	private String host;
	private int port = -1;
	private String path = "";

	public NetAddress() {
	}

	public NetAddress(URL url) {
		this.protocol = url.getProtocol();
		this.host = url.getHost();
		this.port = url.getPort();
		this.path = url.getFile();
	}

	public String getUrl() {
		return protocol + "://" + host + (port > 0 ? ":" + port : "") + path;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return getUrl();
	}
}
