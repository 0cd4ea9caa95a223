/*
 * Holds an FTP endpoint with its login, path and directory, plus HTTP and HTTPS ports and a web
 * root. Every value lives in two places: a typed field read by the getters, and an entry in a
 * JSONObject. Each setter writes both, so toString serialises only the properties that have been
 * set, and valueOf builds an instance back from such JSON.
 */
package com.zennotec.exchangeplatform.service.unit;

import net.sf.json.JSONObject;

public class ServerInfo {

	/**
	 * Mirror of the properties set so far, keyed by the field names; only the setters write it and
	 * only toString reads it.
	 */
	private JSONObject data = new JSONObject();
	private String ftpIp = null;
	private Integer ftpPort = null;
	private String ftpUser = null;
	private String ftpPassword = null;
	private String ftpPath = null;
	private String ftpDir = null;
	/**
	 * Primitive ports default to 0 and, unlike the boxed ftpPort, can never be null.
	 */
	private int httpPort;
	private int httpsPort;
	private String webRoot;

	
	public String getFtpIp() {
		return ftpIp;
	}

	public void setFtpIp(String ftpIp) {
		data.put("ftpIp", ftpIp);
		this.ftpIp = ftpIp;
	}

	public Integer getFtpPort() {
		return ftpPort;
	}

	public void setFtpPort(Integer ftpPort) {
		data.put("ftpPort", ftpPort);
		this.ftpPort = ftpPort;
	}

	public String getFtpUser() {
		return ftpUser;
	}

	public void setFtpUser(String ftpUser) {
		data.put("ftpUser", ftpUser);
		this.ftpUser = ftpUser;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public void setFtpPassword(String ftpPassword) {
		data.put("ftpPassword", ftpPassword);
		this.ftpPassword = ftpPassword;
	}

	public String getFtpPath() {
		return ftpPath;
	}

	public void setFtpPath(String ftpPath) {
		data.put("ftpPath", ftpPath);
		this.ftpPath = ftpPath;
	}

	public String getFtpDir() {
		return ftpDir;
	}

	public void setFtpDir(String ftpDir) {
		data.put("ftpDir", ftpDir);
		this.ftpDir = ftpDir;
	}

	public int getHttpPort() {
		return httpPort;
	}
	
	public void setHttpPort(int httpPort) {
		data.put("httpPort", httpPort);
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		data.put("httpsPort", httpsPort);
		this.httpsPort = httpsPort;
	}

	public String getWebRoot() {
		return webRoot;
	}

	public void setWebRoot(String webRoot) {
		data.put("webRoot", webRoot);
		this.webRoot = webRoot;
	}

	/**
	 * Shows only keys a setter has put, so an instance with no setter called serialises as an
	 * empty object.
	 */
	@Override
	public String toString(){
		return data.toString();
	}

	/**
	 * json-lib creates the bean and assigns its properties; the cast is needed because toBean
	 * returns Object.
	 */
	public static ServerInfo valueOf(JSONObject jsonObject) {
		return (ServerInfo) JSONObject.toBean(jsonObject, ServerInfo.class);
	}

}
