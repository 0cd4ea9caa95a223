// Stands in for the net.sf.cindy NIO framework: listens on a port and serves each connection as a session.
package net.sf.cindy.impl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.cindy.MessageRecognizer;
import net.sf.cindy.SessionAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleServerSocketSession {

	private static final Log log = LogFactory.getLog(SimpleServerSocketSession.class);

	private final List<SessionAdapter> listeners = new CopyOnWriteArrayList<SessionAdapter>();
	private MessageRecognizer recognizer;
	private PooledOrderedDispatcher dispatcher;
	private boolean logException;
	private int port;
	private SimpleEventGenerator generator;
	private ServerSocketChannel server;

	public void setMessageRecognizer(MessageRecognizer recognizer) {
		this.recognizer = recognizer;
	}

	public void setDispatcher(PooledOrderedDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/** Every session accepted later gets this listener. */
	public void addSocketSessionListener(SessionAdapter listener) {
		listeners.add(listener);
	}

	public void setLogException(boolean logException) {
		this.logException = logException;
	}

	/** The port to listen on, on every address. */
	public void setListenPort(int port) {
		this.port = port;
	}

	/** Binds before it returns; a failure is logged and nothing is served. */
	public void start(boolean block) {
		if (generator != null)
			return;
		try {
			server = ServerSocketChannel.open();
			server.socket().setReuseAddress(true);
			server.socket().bind(new InetSocketAddress(port));
			server.configureBlocking(false);
			generator = new SimpleEventGenerator();
		} catch (IOException e) {
			log.error("cannot listen on port " + port, e);
			SocketSession.closeQuietly(server);
			return;
		}
		generator.invoke(() -> {
			try {
				server.register(generator.selector, SelectionKey.OP_ACCEPT, this);
			} catch (IOException e) {
				log.error("cannot listen on port " + port, e);
			}
		});
	}

	/** Stops listening and closes every session it accepted. */
	public void close() {
		if (generator != null)
			generator.close();
	}

	void accept() {
		try {
			for (SocketChannel channel; (channel = server.accept()) != null;) {
				SocketSession session = new SocketSession();
				session.setMessageRecognizer(recognizer);
				session.setDispatcher(dispatcher);
				session.setLogException(logException);
				for (SessionAdapter listener : listeners)
					session.addSessionListener(listener);
				session.accepted(channel, generator);
			}
		} catch (IOException e) {
			log.error("accept failed", e);
		}
	}
}
