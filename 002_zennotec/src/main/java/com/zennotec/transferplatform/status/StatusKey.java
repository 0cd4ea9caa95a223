/*
 * Shared string keys for platform status entries.
 */
package com.zennotec.transferplatform.status;

/**
 * 平台状态属性key
 *
 */
public class StatusKey {

	/**
	 * 临时启动线程状态
	 */
	public static final String tempThread = "tempThreadStatus";

	/**
	 * TPBaseStatusSet uses this as the key of the platform-name status.
	 */
	public static final String tpServerName = "tpServerName";
	/**
	 * 业务服务状态
	 */
	public static final String tpServerStatus = "tpServerStatus";
	/**
	 * FTP服务状态
	 */
	public static final String tpFtpServerStatus = "tpFtpServerStatus";
	/**
	 * TCP服务状态
	 */
	public static final String tpTcpServerStatus = "tpTcpServerStatus";

}
