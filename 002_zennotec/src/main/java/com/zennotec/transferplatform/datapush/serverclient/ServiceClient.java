/*
 * Opens a MINA TCP connection to one client and hands it to a ServerDataPushMethod, which pushes
 * one data item. The constructor builds a single NioSocketConnector with a length-prefixed UTF-8
 * string codec and a DefaultHandler, and every session this object opens shares it. notifyClient
 * connects and stores the connector, context and runner on the session. It then attaches the push
 * method under DataPushConsts.METHOD before calling push, because DefaultHandler looks the method
 * up there for replies, errors and close. dispose releases the connector and its I/O threads.
 */
package com.zennotec.transferplatform.datapush.serverclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.clientinfo.ClientInfo;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.datapush.DataPushConsts;
import com.zennotec.transferplatform.datapush.DataPushInfo;
import com.zennotec.transferplatform.datapush.ServerDataPushMethod;
import com.zennotec.transferplatform.datapush.exception.CreateSessionException;
import com.zennotec.transferplatform.datapush.serverclient.handler.DefaultHandler;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.prefixedstring.PrefixedStringCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ServiceClient {
	private IoConnector connector = null;
	private final static Log logger = LogFactory.getLog(ServiceClient.class);
	protected PlatformContext context;
	private ITaskRunner runner;
	private ClientInfo clientInfo;

	public ServiceClient(PlatformContext context, ClientInfo clientInfo,
			ITaskRunner runner) {
		connector = new NioSocketConnector();
		// Connect attempts give up after 10000 ms, that is, 10 seconds.
		connector.setConnectTimeoutMillis(10000);
		ProtocolCodecFilter pFilter = new ProtocolCodecFilter(
				new PrefixedStringCodecFactory(Charset.forName("UTF-8")));
		connector.getFilterChain().addLast("codec", pFilter);
		connector.setHandler(new DefaultHandler());
		this.runner = runner;
		this.context = context;
		this.clientInfo = clientInfo;
	}

	private IoSession createSession(DataPushInfo data) {
		String ip = this.clientInfo.getClientIp();
		int port = this.clientInfo.getClientPort();
		InetSocketAddress clientAddress = new InetSocketAddress(ip, port);
		// Blocks the calling thread until the connect succeeds, fails or times out; after a
		// failure, getSession throws, and notifyClient turns that into a CreateSessionException.
		ConnectFuture connectFuture = connector
				.connect(clientAddress).awaitUninterruptibly();
		IoSession session = connectFuture.getSession();
		// These attributes let any code holding only the session reach the connector, context and
		// runner.
		session.setAttribute("connector", this.connector);
		session.setAttribute("context", this.context);
		session.setAttribute("runner", this.runner);
		return session;
	}

	public void notifyClient(DataPushInfo data, Task task)
			throws CreateSessionException {
		IoSession session = null;
		try {
			session = createSession(data);
		} catch (Exception e) {
			// Only the cause's message is kept, so the original stack trace is not carried along.
			throw new CreateSessionException(e.getMessage());
		}

		ServerDataPushMethod method = new ServerDataPushMethod(data, task,
				session);
		session.setAttribute(DataPushConsts.METHOD, method);
		method.push();
	}

	/**
	 * 释放连接器及其I/O线程
	 */
	public void dispose() {
		connector.dispose();
	}

}
