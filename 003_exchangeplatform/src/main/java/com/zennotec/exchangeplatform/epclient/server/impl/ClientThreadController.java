/*
 * Every constructor fills one ServerContext with the receiver, an EPClient or a ServiceAddress,
 * and an optional port, registration interval and handler thread count. It then calls valid() and
 * creates a ClientMonitorRunnable and a ClientRegistRunnable that share that context. startServer
 * submits both to a cached thread pool, and stopServer calls stopServer on each. isStoped reports
 * stopped only when every runnable's interrupted() returns true. Start, stop and restart are
 * synchronized on the controller; after dispose the pool rejects new submissions, so startServer
 * can no longer run them.
 */
package com.zennotec.exchangeplatform.epclient.server.impl;

import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.server.AbstractClientRunnable;
import com.zennotec.exchangeplatform.epclient.server.IClientServerController;
import com.zennotec.exchangeplatform.epclient.server.ServerContext;
import com.zennotec.exchangeplatform.epclient.server.handler.IClientHandler;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**客户端服务监控线程，程序入口分了n个类型一共8个构造方法
 * 是点对点客户端的服务监听总线程，负责从每台服务器接收数据，需要等待ClientMonitorRunnable
 * 处理数据时，和ClientRegistRunnable登记完注册信息将状态设为运行，才能进行数据接收工作
 * 
 */
public class ClientThreadController implements IClientServerController {

	/**
	 * A cached pool gives each long-running runnable its own thread, so the sleeping registration
	 * loop never holds up the monitor.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	public Log log = LogFactory.getLog(getClass());
	/**
	 * The single context both runnables read; the setters below change it for both.
	 */
	private ServerContext context = new ServerContext();
	/**
	 * Holds the monitor first and the registration runnable second; the registration loop waits on
	 * the context, so submission order does not decide which starts working first.
	 */
	private List<AbstractClientRunnable> clientServers = new ArrayList<AbstractClientRunnable>();

	/**
	 * Without a port argument, the monitor starts from whatever client port the context holds by
	 * default.
	 */
	public ClientThreadController(String reciver, EPClient client, IClientHandler handler) throws Exception {

		context.setReciver(reciver);
		context.setEPClient(client);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, EPClient client, IClientHandler handler, int port) throws Exception {

		context.setReciver(reciver);
		context.setEPClient(client);
		// Only the starting port; the monitor may bind a higher one and write it back into this
		// context.
		context.setClientPort(port);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, EPClient client, IClientHandler handler, int port, long registWaitTime) throws Exception {

		context.setReciver(reciver);
		context.setEPClient(client);
		context.setRegistWaitTime(registWaitTime);
		context.setClientPort(port);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, EPClient client, IClientHandler handler, int port, long registWaitTime, int handlerThreadNum) throws Exception {

		context.setReciver(reciver);
		context.setEPClient(client);
		context.setRegistWaitTime(registWaitTime);
		context.setClientPort(port);
		// The handler thread count is only stored in the context here.
		context.setThreadPoolNum(handlerThreadNum);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, ServiceAddress serviceAdress, IClientHandler handler) throws Exception {
		context.setReciver(reciver);
		context.setServiceAdress(serviceAdress);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));

		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, ServiceAddress serviceAdress, IClientHandler handler, int port) throws Exception {

		context.setReciver(reciver);
		context.setServiceAdress(serviceAdress);
		context.setClientPort(port);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, ServiceAddress serviceAdress, IClientHandler handler, int port, long registWaitTime) throws Exception {

		context.setReciver(reciver);
		context.setServiceAdress(serviceAdress);
		context.setRegistWaitTime(registWaitTime);
		context.setClientPort(port);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	public ClientThreadController(String reciver, ServiceAddress serviceAdress, IClientHandler handler, int port, long registWaitTime, int handlerThreadNum) throws Exception {

		context.setReciver(reciver);
		context.setServiceAdress(serviceAdress);
		context.setRegistWaitTime(registWaitTime);
		context.setClientPort(port);
		context.setThreadPoolNum(handlerThreadNum);
		context.valid();
		clientServers.add(new ClientMonitorRunnable(handler, context));
		clientServers.add(new ClientRegistRunnable(context));
	}

	@Override
	public synchronized void startServer() {
		// If any runnable still reports running, the whole start is refused.
		if (!isStoped()) {
			log.warn("server is already running...");
			return;
		}

		for (AbstractClientRunnable clientServer : clientServers) {
			executorService.execute(clientServer);
		}
		log.info("datapush server started");
	}

	@Override
	public synchronized void stopServer() {
		if (isStoped()) {
			log.warn("server is already stop...");
			return;
		}
		for (AbstractClientRunnable clientServer : clientServers) {
			// For the registration runnable this only sets a flag, so its loop ends after its
			// current sleep; the monitor unbinds at once.
			clientServer.stopServer();
		}
		log.info("datapush server stoped");
	}

	@Override
	public void setAuthentication(String authentication) {
		context.setAuthentication(authentication);
	}

	@Override
	public void setSecretLevel(String secretLevel) {
		context.setSecretLevel(secretLevel);
	}

	public ServerContext getContext() {
		return context;
	}

	@Override
	public synchronized void restart() {
		context.valid();
		if (!isStoped()) {
			stopServer();
		}
		// Checked again so that start runs only if the stop left every runnable reporting stopped.
		if (isStoped()) {
			startServer();
		}
	}

	@Override
	public boolean isStoped() {
		for (AbstractClientRunnable clientServer : clientServers) {
			if (!clientServer.interrupted())
				return false;
		}
		return true;
	}

	@Override
	public void dispose() {
		// shutdown lets running tasks continue but accepts no new ones.
		executorService.shutdown();
	}
}
