/*
 * Base for destinations reached by host and port: it stores name, ip, port text and jumpDest, and
 * subclasses supply the rest of IDestination.
 */
package com.zennotec.exchangeplatform.common;

/**
 * 以IP和端口访问的目标地（HTTP、HTTPS、FTP及混合目标地的基类）
 */
public abstract class IPDestination implements IDestination {

	private String name;
	private String ip;
	/**
	 * 端口以文本保存，getIntPort转换为数字
	 */
	protected String port;
	private String jumpDest;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * 端口为空或不是数字时返回默认端口80
	 */
	public int getIntPort() {
		// Integer.valueOf throws on null, empty or non-digit text such as "80a", and on values
		// beyond int range. Each of those yields 80, while "8080" yields 8080.
		try {
			return Integer.valueOf(this.port);
		} catch (Exception e) {
			return 80;
		}
	}

	public String getJumpDest() {
		return jumpDest;
	}

	public void setJumpDest(String jumpDest) {
		this.jumpDest = jumpDest;
	}
}
