/*
 * Sends this client's registration to the server at a fixed interval through the EPClient held in
 * the shared ServerContext. startServer runs on the executing thread and sleeps in steps of
 * registWaitTime until the context reports the monitor service started. It then loops, sending a
 * RegistClientCaller and sleeping, until stopServer sets isStop or a newer thread takes over as
 * worker. newConnect tells the caller whether this is the first attempt or the previous attempt
 * failed.
 */
package com.zennotec.exchangeplatform.epclient.server.impl;

import com.zennotec.exchangeplatform.epclient.callers.v_2_x.RegistClientCaller;
import com.zennotec.exchangeplatform.epclient.server.AbstractClientRunnable;
import com.zennotec.exchangeplatform.epclient.server.ServerContext;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

/**点对点客户端向服务器发送的注册线程，用于在断点重连时动态更新集群服务器列表
 * 
 */
public class ClientRegistRunnable extends AbstractClientRunnable {

	private ServerContext context = null;

	private boolean newConnect = true;

	/** 当前执行注册循环的线程，重启后旧线程醒来即退出 */
	private volatile Thread worker;

	/**在调用此构造方法时，只是将点对点客户端的属性进行缓存，当服务器监听线程启动完毕后再执行注册逻辑
	 * 调用registClinet函数
	 * @param reciver : 接收方的标识
	 * @param serviceAdress : 客户端集群和本地集群的连接信息
	 * @param clientIp 客户端服务器的ip
	 * @param clientPort 客户端服务器的监听端口
	 */
	public ClientRegistRunnable(String reciver, ServiceAddress serviceAdress, String clientIp, Integer clientPort) {

		context = new ServerContext();

		context.setReciver(reciver);
		context.setClientIP(clientIp);
		context.setClientPort(clientPort);
		context.setServiceAdress(serviceAdress);
		// Reported as stopped until startServer gets past its wait for the monitor.
		isStop = true;
	}

	public ClientRegistRunnable(ServerContext context) {
		this.context = context;
		isStop = true;

	}

	@Override
	public void stopServer() {
		isStop = true;
		log.info("clientRegistThread stop success");
	}

	@Override
	public void startServer() throws Exception {
		// A later startServer on another thread replaces worker, so an older loop ends at its next
		// check.
		worker = Thread.currentThread();
		try {
			while (!context.isMonitorServiceStarted()) {
				Thread.sleep(context.getRegistWaitTime());
			}

			// 设置runnable的工作状态
			isStop = false;
			// 定时向服务器发送注册消息
			while (!isStop && worker == Thread.currentThread()) {

				// An interrupt is consumed here; that pass skips both registration and the sleep
				// and loops again at once.
				if (Thread.interrupted()) {

				} else {

					try {
						registClient();
						newConnect = false;
					} catch (Exception e) {
						log.error("Regist client error", e);
						// A failure makes the next call register as a new connection again.
						newConnect = true;
					}
					// 按照设置的等待时间间隔
					Thread.sleep(context.getRegistWaitTime());
				}
			}
		} catch (InterruptedException e) {
			log.error("Start server error", e);
		}
	}

	/**
	 * 注册方法，将新消息推送到每个服务器
	 * @throws Exception 
	 */
	private void registClient() throws Exception {

		RegistClientCaller call = new RegistClientCaller(context, newConnect);

		context.getEPClient().call(call);

	}
}
