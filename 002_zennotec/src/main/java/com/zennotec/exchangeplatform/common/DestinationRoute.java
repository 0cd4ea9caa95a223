/*
 * Describes a route from one node to another. FTP, HTTP and HTTPS are each allowed by default, the
 * type string defaults to "auto", and order sets the sort position. The key is always built from
 * from and to, so from "A" and to "B" give "A_B"; setKey does not change it. connect reports
 * whether a route may use a given transfer type.
 */
package com.zennotec.exchangeplatform.common;

/**
 * IP路由
 */
public class DestinationRoute implements Comparable<DestinationRoute>  {
	
	private String from;
	
	private String to;
	
	private boolean isFtpConnect = true;
	
	private boolean isHttpConnect = true;
	
	private boolean isHttpsConnect = true;
	
	private String type = DestinationType.auto.toString();
	
	private int order = 0;
	
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	/**
	 * 是否可以使用ftp连接to
	 */
	public boolean getFtpConnect() {
		return isFtpConnect;
	}
	
	public boolean isFtpConnect() {
		return isFtpConnect;
	}
	public void setFtpConnect(boolean isFtpConnect) {
		this.isFtpConnect = isFtpConnect;
	}
	/**
	 * 是否可以使用Http连接to
	 */
	public boolean isHttpConnect() {
		return isHttpConnect;
	}
	
	public boolean getHttpConnect() {
		return isHttpConnect;
	}
	
	public void setHttpConnect(boolean isHttpConnect) {
		this.isHttpConnect = isHttpConnect;
	}
	/**
	 * 是否可以使用Https连接to
	 */
	public boolean getHttpsConnect() {
		return isHttpsConnect;
	}
	

	public boolean isHttpsConnect() {
		return isHttpsConnect;
	}
	public void setHttpsConnect(boolean isHttpsConnect) {
		this.isHttpsConnect = isHttpsConnect;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	public String key() {
		return from + "_" + to;
	}

	@Override
	public int compareTo(DestinationRoute o) {
		// Sorts routes by ascending order; a route with order 0 comes before one with order 1.
		return this.getOrder() - o.getOrder();
	}
	
	public String getKey() {
		return key();
	}
	public void setKey(String key) {
	}
	
	/**
	 * copy from对应另一个路由对象的连接信息
	 * @param dr
	 */
	public void copyConnectInfo(DestinationRoute dr) {
		this.setFtpConnect(dr.getFtpConnect());
		this.setHttpConnect(dr.getHttpConnect());
		this.setHttpsConnect(dr.getHttpsConnect());
	}
	
	/**
	 * 是否可以使用特定方式连接to
	 * @param type
	 */

	public boolean connect(DestinationType type) {
		boolean isHasRoute = false;
		
		// Only ftp, http and https are checked; mq, auto, offline and offline_1_x reach the
		// default branch and return false.
		switch(type) {
		case ftp:
			if (isFtpConnect()) {
				isHasRoute = true;
			}
			break;
		case http:
			if (isHttpConnect()) {
				isHasRoute = true;
			}
			break;
		case https:
			if (isHttpsConnect()) {
				isHasRoute = true;
			}
			break;
		default:
			break;
		}
		return isHasRoute;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
