/*
 * Holds the TCP and HTTP location of the exchange platform and builds its HTTP root URL, which
 * MainCallService hands to the web-service callers. Only httpIp, httpPort and webRoot go into that
 * URL.
 */
package com.zennotec.exchangeplatform.service.call;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * 业务地址信息 
 */
public class ServiceAddress {
	private String tcpIp;
	private int    tcpPort;
	private String httpIp;
	/**
	 * -1 means no port, so getHttpUrl leaves the port out.
	 */
	private int    httpPort = -1;
	private String webRoot = "/ExchangePlatform";
	private String exchangePath = "/distributeService";
	
	public String getTcpIp() {
		return tcpIp;
	}

	public void setTcpIp(String tcpIp) {
		this.tcpIp = tcpIp;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	public String getHttpIp() {
		return httpIp;
	}

	public void setHttpIp(String httpIp) {
		this.httpIp = httpIp;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public String getWebRoot() {
		return webRoot;
	}

	public void setWebRoot(String webRoot) {
		this.webRoot = webRoot;
	}

	public String getExchangePath() {
		return exchangePath;
	}

	public void setExchangePath(String exchangePath) {
		this.exchangePath = exchangePath;
	}
	
	public String getHttpUrl(){
		StringBuffer url = new StringBuffer();
		url.append("http://");
		url.append(getHttpIp());
		if (getHttpPort() > 0){
			url.append(":");
			url.append(getHttpPort());
		}
		url.append(webRoot);
		return url.toString();
	}
	
	public static ServiceAddress valueOf(String surl) throws MalformedURLException{
		if(!surl.startsWith("http://")) {
			surl= "http://"+surl;
		}
		
		URL url = new URL(surl);
		ServiceAddress serviceAdress = new ServiceAddress();
		serviceAdress.setHttpIp(url.getHost());
		serviceAdress.setHttpPort(url.getPort());
		if (!StringUtils.isBlank(url.getPath()))
			serviceAdress.setWebRoot(url.getPath());
		return serviceAdress;
	}
}
