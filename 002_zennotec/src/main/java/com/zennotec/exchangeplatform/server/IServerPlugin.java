package com.zennotec.exchangeplatform.server;

/**
 * 服务插件：PlatformContext.initServer() 构造，ServerInit 启动，PlatformContext.destroy() 停止
 */
public interface IServerPlugin {

	void start() throws Exception;

	/** Must be safe when start() never ran. */
	void stop() throws Exception;

	boolean isStartUp();

	String msg();
}
