/*
 * Names the console services reached through the web_service_1_x interface. Each constant maps its
 * own name to an operation name and a parameter expression, which is empty for all of them, plus a
 * server path shared by all constants.
 */
package com.zennotec.exchangeplatform.service.common;

public enum EPConsoleServiceSymbol_1_X {

	get_ep_name("getLocalEPName", ""), // 获取交换节点的名字
	get_mtd_save_path("getLocalMDTSavePath", ""), // 获取集线器的MTD存储路径
	get_ftp_path("getLocalFtpPath", ""), // 获取FTP的路径
	get_ftp_ip("getLocalFtpIp", ""), // 获取FTP的IP
	get_ftp_port("getLocalFtpPort", ""), // 获取FTP的端口
	get_ftp_user("getLocalFtpUser", ""), // 获取FTP的用户名
	get_ftp_password("getLocalFtpPassword", ""); // 获取FTP的密码

	private String target;
	private String paramsExp;
	private String serverPath = "/services/EPConsoleInfoService";

	private EPConsoleServiceSymbol_1_X(String target, String paramsExp) {
		this.target = target;
		this.paramsExp = paramsExp;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Setters change the single enum constant for the whole JVM, while tables already built keep
	 * the strings they copied into their ext objects.
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	public String getParamsExp() {
		return paramsExp;
	}

	public void setParamsExp(String paramsExp) {
		this.paramsExp = paramsExp;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

}
