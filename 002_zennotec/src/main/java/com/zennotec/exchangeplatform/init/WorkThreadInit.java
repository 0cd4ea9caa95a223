/*
 * Starts the platform's worker threads through the context's thread center during initialization.
 * The receive and system runnables start every time. The offline runnable starts only when offline
 * receiving is enabled in the transfer config.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;

/**
 * 启动平台工作线程：状态接收线程、状态发送线程、离线文件接收线程
 *
 */
public class WorkThreadInit implements IInit {
	
	
	@Override
	public void init(PlatformContext context) throws Exception {
		//启动状态接收线程
		
		context.getThreadCenter().start(context.getReceiveRunnable());
	
		context.getThreadCenter().start(context.getSystemRunnable());
		
		TransferSystemConfig config = context.localConfig()
				.getTransferSystemConfig();
		// When offline receiving is off, the offline runnable is still registered with the thread
		// center, so it can be started later.
		if (config.isOffLineReceive()) {
			//启动接收离线文件线程
			context.getThreadCenter().start(context.getOfflineRunnable());
		}else{
			//仅加入线程中心，暂不启动
			context.getThreadCenter().add(context.getOfflineRunnable());
		}
		
	}

	@Override
	public String name() {
		return "平台状态工作线程";
	}

}
