/*
 * Bean that describes a node: its name, IP, ports and web root, plus the center digest and the
 * heartbeat period. The heartbeat and status callers serialize it to JSON. Ports are held as
 * strings, with int helpers that convert them.
 */
package com.zennotec.exchangeplatform.innerclient;

/**
 * 心跳信息
 *
 */
public class HeatBeatInfo {
	
	private String name;
	private String tcpPort;
	private String httpPort;
	private String httpsPort;
	private String webRoot;
	private String ip;
	
	private String centerDigest;
	/**
	 * The default period of 60,000 is replaced by the center heartbeat period in
	 * createHeatBeatInfo.
	 */
	private long heartBeat = 60 * 1000;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTcpPort() {
		return tcpPort;
	}
	/**
	 * Returns -1 when the port is null or not an integer, for example "abc". The HTTP and HTTPS
	 * helpers work the same way. createHeatBeatInfo never sets tcpPort, so this returns -1 there.
	 */
	public int tcpPortInt(){
		try{
			return Integer.valueOf(tcpPort);
		}catch(Exception e){
			return -1;
		}
	}
	public void setTcpPort(String tcpPort) {
		this.tcpPort = tcpPort;
	}
	public String getHttpPort() {
		return httpPort;
	}
	public int httpPortInt(){
		try{
			return Integer.valueOf(httpPort);
		}catch(Exception e){
			return -1;
		}
	}
	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}
	public String getHttpsPort() {
		return httpsPort;
	}
	public int httpsPortInt(){
		try{
			return Integer.valueOf(httpsPort);
		}catch(Exception e){
			return -1;
		}
	}
	public void setHttpsPort(String httpsPort) {
		this.httpsPort = httpsPort;
	}
	public String getWebRoot() {
		return webRoot;
	}
	public void setWebRoot(String webRoot) {
		this.webRoot = webRoot;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	/**
	 * Joins name, ip and HTTP port with underscores. For example, a, h and 8080 give a_h_8080, and
	 * a null part appears as the text null.
	 */
	public String key(){
		String msg = "%s_%s_%s";
		msg = String.format(msg, name,ip,httpPort);
		return msg;
	}
	public String getCenterDigest() {
		return centerDigest;
	}
	public void setCenterDigest(String centerDigest) {
		this.centerDigest = centerDigest;
	}
	public long getHeartBeat() {
		return heartBeat;
	}
	public void setHeartBeat(long heartBeat) {
		this.heartBeat = heartBeat;
	}
	
	
	
	
}
