package com.zennotec.transferplatform.datapush.serverclient.handler;

import com.zennotec.transferplatform.datapush.DataPushConsts;
import com.zennotec.transferplatform.datapush.ServerDataPushMethod;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;

/**
 * MINA handler that forwards a session's events to the ServerDataPushMethod stored under
 * DataPushConsts.METHOD. Replies go to getResponse, errors to exception, and closing to finish.
 * Session creation only enlarges the socket buffers, because it fires during connect, before
 * ServiceClient attaches the method.
 */
public class DefaultHandler extends IoHandlerAdapter {

	public static Integer count = 0;

	private final static Log logger = LogFactory.getLog(DefaultHandler.class);

	public DefaultHandler() {
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		ServerDataPushMethod method = (ServerDataPushMethod) session.getAttribute(DataPushConsts.METHOD);
		method.exception();
		cause.printStackTrace();
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		ServerDataPushMethod method = (ServerDataPushMethod) session.getAttribute(DataPushConsts.METHOD);
		method.finish();
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
		// 2048 * 1024 = 2,097,152 bytes (2 MiB), used for both the socket receive buffer and
		// MINA's read buffer.
		cfg.setReceiveBufferSize(2048 * 1024);
		cfg.setReadBufferSize(2048 * 1024);
	}
	
	@Override
	// 服务器收到客户端返回的数据
	public void messageReceived(IoSession session, Object message) {
		ServerDataPushMethod method = (ServerDataPushMethod) session.getAttribute(DataPushConsts.METHOD);
		// The message arrives already decoded to a String by the prefixed-string codec.
		method.getResponse(message);
	}
}
