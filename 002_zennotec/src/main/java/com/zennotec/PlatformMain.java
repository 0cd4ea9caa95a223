/*
 * Starts one exchange platform instance: it builds a PlatformContext for the default or given work
 * directory, wraps it in a ServiceBus, then registers the startup steps with an Initer and runs
 * them. destroy delegates to the context's shutdown.
 */
package com.zennotec;

import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.init.GetHttpAndHttpsPortInit;
import com.zennotec.exchangeplatform.init.Initer;
import com.zennotec.exchangeplatform.init.ReStoreTaskInit;
import com.zennotec.exchangeplatform.init.ReceiveDataCheckInit;
import com.zennotec.exchangeplatform.init.ReceiveDataIndexInit;
import com.zennotec.exchangeplatform.init.ReceiveFileHandlerCallbackInit;
import com.zennotec.exchangeplatform.init.ServerInit;
import com.zennotec.exchangeplatform.init.StatusInit;
import com.zennotec.exchangeplatform.init.WorkThreadInit;
import com.zennotec.exchangeplatform.service.unit.ServiceBus;

public class PlatformMain {
	/**
	 * The no-arg constructor uses this default; the other constructor replaces it before init()
	 * runs.
	 */
	private WorkDirectory workDirectory = new WorkDirectory();
	private PlatformContext context;
	private ServiceBus serviceBus;
	private Initer initer;

	public PlatformMain() throws Exception {
		this.init();
	}

	public PlatformMain(WorkDirectory workDirectory) throws Exception {
		this.workDirectory = workDirectory;
		this.init();
	}

	/**
	 * 初始化交换平台单元
	 */
	private void init() throws Exception {
		// 启动之前的初始化
		context = new PlatformContext(workDirectory);
		
		// 初始化服务
		this.serviceBus = new ServiceBus(this.context);

		// The Initer is created only after the context and service bus exist, and its steps are
		// registered before init() is called.
		this.initer = new Initer(this.context);
		// 初始化项的注册
		this.setInit();
		this.initer.init();
	}

	private void setInit() {
		// The steps are registered in this fixed order, from port lookup through to the work
		// threads.
		this.initer.add(new GetHttpAndHttpsPortInit());
		this.initer.add(new StatusInit());
		this.initer.add(new ReStoreTaskInit());
		this.initer.add(new ReceiveDataIndexInit());
		this.initer.add(new ReceiveDataCheckInit());
		this.initer.add(new ServerInit());
		this.initer.add(new ReceiveFileHandlerCallbackInit());
		this.initer.add(new WorkThreadInit());
	}

	public PlatformContext getContext() {
		return context;
	}

	public ServiceBus getServiceBus() {
		return serviceBus;
	}

	/**
	 * 交换平台退出
	 */
	public void destroy() {
		this.context.destroy();
	}
}
