/*
 * Listens on a local TCP port with a MINA NIO acceptor and receives what the server pushes.
 * Messages arrive as length-prefixed UTF-8 strings and go to a ReceiveFileHandler, which wraps the
 * given IClientHandler and shares the ServerContext. The constructor only configures the acceptor.
 * startServer takes the starting port from the context, resolves the local host address and binds,
 * moving up one port after each failure. A successful bind writes the real ip and port back into
 * the context and marks the monitor started; stopServer unbinds and clears that mark.
 */
package com.zennotec.exchangeplatform.epclient.server.impl;

import com.zennotec.exchangeplatform.epclient.server.AbstractClientRunnable;
import com.zennotec.exchangeplatform.epclient.server.ServerContext;
import com.zennotec.exchangeplatform.epclient.server.handler.IClientHandler;
import com.zennotec.exchangeplatform.epclient.server.handler.ReceiveFileHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.prefixedstring.PrefixedStringCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * 采用MINA框架创建套接字,用于接收服务器发送过来的文件
 */
public class ClientMonitorRunnable extends AbstractClientRunnable {
	// 接收套接字缓存的大小
	private static final int READ_BUFFER_SIZE = 2 * 1024 * 1024;
	/**
	 * Both socket buffers are 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	private static final int RECEIVE_BUFFER_SIZE = 2 * 1024 * 1024;
	// 设置连接的超时时间
	private static final int IDELTIMEOUT = 30;

	// 监听端口
	private Integer port;
	// 监听IP
	private String ip = "";
	// 处理下发的请求
	private IClientHandler handler;
	// NioSocketAcceptor，用于数据接收
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	/**
	 * Shared with the controller and the registration runnable; it supplies the starting port here
	 * and receives the port that was actually bound.
	 */
	private ServerContext context;

	public ClientMonitorRunnable(IClientHandler handler, ServerContext context) {
		this.handler = handler;
		this.context = context;
		init();
	}

	/**
	 * 设置acceptor的参数
	 */

	private void init() {
		acceptor.getSessionConfig().setReadBufferSize(READ_BUFFER_SIZE);
		acceptor.getSessionConfig().setReceiveBufferSize(RECEIVE_BUFFER_SIZE);
		acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDELTIMEOUT);
		acceptor.setReuseAddress(true);
		// The codec comes first in the chain, so the handler only ever sees whole decoded strings,
		// never raw bytes.
		ProtocolCodecFilter pFilter = new ProtocolCodecFilter(new PrefixedStringCodecFactory(Charset.forName("UTF-8")));
		acceptor.getFilterChain().addLast("codec", pFilter);
		// Added after the codec, so decoding stays on the I/O thread and handler calls run on an
		// unbounded cached pool.
		acceptor.getFilterChain().addLast("exector", new ExecutorFilter(Executors.newCachedThreadPool()));
		ReceiveFileHandler receiveFileHandler = new ReceiveFileHandler(handler);
		receiveFileHandler.setContext(context);
		acceptor.setHandler(receiveFileHandler);
	}

	// 重写AbstractClientRunnable的startServer()，绑定端口
	@Override
	public void startServer() {
		port = context.getClientPort();
		try {
			// If the lookup fails, ip keeps its previous value (empty at first) and binding still
			// goes ahead.
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e1) {
			log.error("get localhost ip error", e1);
		}
		bindPort();
	}

	/**
	 * 绑定port，若port不可用递归调用绑定+1端口，直到端口可以用
	 */
	private void bindPort() {
		try {
			// InetSocketAddress(port) binds the wildcard address; the resolved ip is only recorded
			// in the context.
			acceptor.bind(new InetSocketAddress(port));
			context.setClientIP(ip);
			context.setClientPort(port);
			context.setMonitorStarted(true);
			log.info("push data prot is: " + port);
		} catch (Exception e) {
			// Any exception from bind, not only an occupied port, moves on to the next port. For
			// example, starting at 8000 with 8000 taken, the recursion binds 8001 and stores 8001
			// in the context.
			log.error("prot:" + port + " is in used,change to" + (port + 1), e);
			port++;
			bindPort();
		}
	}

	public int getPort() {
		return port;
	}

	public String getIp() {
		return ip;
	}

	@Override
	public void stopServer() {
		log.info("clientMonitor stoping");
		try {
			// port stays null until startServer has run, so a monitor that was never started skips
			// unbind.
			if (port != null) {
				acceptor.unbind();
			}
			isStop = true;
			context.setMonitorStarted(false);
			log.info("close clientMonitor port success");
		} catch (Exception e) {
			// A failed unbind leaves the runnable marked as running.
			isStop = false;
			log.error("close clientMonitor port error", e);
		}
	}
}
