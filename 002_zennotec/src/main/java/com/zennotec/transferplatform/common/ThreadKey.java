/*
 * Holds string constants naming the platform's running threads: receive, retry, system maintenance
 * and offline receive thread keys.
 */
package com.zennotec.transferplatform.common;

/**
 * 系统中运行线程常量定义
 * */
public class ThreadKey {
	public static final String receiveThreadStatus = "ReceiveThread";//接收线程
	public static final String retryThreadStatus = "RetryThread";//重试线程
	public static final String systemMaintenanceThreadStatus = "SystemMaintenanceThread";//系统维护线程
	public static final String offLineReceiveThreadStatus = "OffLineReceiveThread";//离线接收线程
}
