// Stands in for the net.sf.cindy NIO framework: one selector thread serving its sessions.
package net.sf.cindy.impl;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.sf.cindy.EventGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Its thread is no daemon: a program whose main returns stays up while it serves. */
class SimpleEventGenerator implements EventGenerator, Runnable {

	/** How often a session with nothing to send gets sessionIdle. */
	private static final long IDLE_MS = 200;
	private static final Log log = LogFactory.getLog(SimpleEventGenerator.class);

	final Selector selector;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final Thread thread = new Thread(this, "cindy-io");
	private volatile boolean closed;

	SimpleEventGenerator() throws IOException {
		selector = Selector.open();
		thread.start();
	}

	/** Runs the task on the I/O thread. */
	void invoke(Runnable task) {
		tasks.add(task);
		selector.wakeup();
	}

	boolean isIoThread() {
		return Thread.currentThread() == thread;
	}

	public void close() {
		closed = true;
		selector.wakeup();
		if (!isIoThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void run() {
		long nextIdle = System.currentTimeMillis() + IDLE_MS;
		try {
			while (!closed) {
				selector.select(IDLE_MS);
				for (Runnable task; (task = tasks.poll()) != null;)
					task.run();
				for (SelectionKey key : selector.selectedKeys()) {
					Object handler = key.attachment();
					if (handler instanceof SocketSession)
						((SocketSession) handler).ready(key);
					else
						((SimpleServerSocketSession) handler).accept();
				}
				selector.selectedKeys().clear();
				if (System.currentTimeMillis() >= nextIdle) {
					nextIdle = System.currentTimeMillis() + IDLE_MS;
					for (SelectionKey key : selector.keys())
						if (key.attachment() instanceof SocketSession)
							((SocketSession) key.attachment()).idle();
				}
			}
		} catch (IOException e) {
			log.error("cindy I/O thread stops", e);
		}
		for (Runnable task; (task = tasks.poll()) != null;)
			task.run();
		for (SelectionKey key : new ArrayList<SelectionKey>(selector.keys())) {
			if (key.attachment() instanceof SocketSession)
				((SocketSession) key.attachment()).shut();
			else
				SocketSession.closeQuietly(key.channel());
		}
		SocketSession.closeQuietly(selector);
	}
}
