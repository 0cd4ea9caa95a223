package com.zennotec.transferplatform.datapush;

/**
 * Shared push constants: the idle timeout and heartbeat period in seconds, and keys such as
 * CONTEXT and RUNNER under which a push session stores its context and runner.
 */
public class DataPushConsts {
	public static final int   IDELTIMEOUT = 30;//每IDELTIMEOUT秒后程序就会判断是否在IDELTIMEOUT秒内即客户端还有无心跳
	public static final int   HEARTBEATRATE = 15;//服务器端向客户端发送心跳的频率时间间隔：IDELTIMEOUT的一半
	public static final String CONNECTOR = "connector";
	public static final String CONTEXT = "context";
	public static final String RUNNER = "runner";
	public static final Object METHOD = "method";


}
