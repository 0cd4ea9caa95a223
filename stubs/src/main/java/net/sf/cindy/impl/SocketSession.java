// Stands in for the net.sf.cindy NIO framework: a TCP connection read into messages and written from a queue.
package net.sf.cindy.impl;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.sf.cindy.EventGenerator;
import net.sf.cindy.Message;
import net.sf.cindy.MessageRecognizer;
import net.sf.cindy.Session;
import net.sf.cindy.SessionAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A session made with new SocketSession() connects out on an I/O thread of its own, so closing
 * its event generator touches no other session.
 */
public class SocketSession implements Session {

	/** The largest message that can be received. */
	private static final int READ_BUFFER_SIZE = 64 * 1024;
	private static final Log log = LogFactory.getLog(SocketSession.class);

	private final List<SessionAdapter> listeners = new CopyOnWriteArrayList<SessionAdapter>();
	private final Queue<Message> writeQueue = new ConcurrentLinkedQueue<Message>();
	private final ByteBuffer readBuffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
	private MessageRecognizer recognizer;
	private PooledOrderedDispatcher dispatcher;
	private boolean logException;
	private SocketAddress address;
	private SimpleEventGenerator generator;
	private SocketChannel channel;
	private SelectionKey key;
	/** The buffers of the message at the head of the queue, once its writing has begun. */
	private ByteBuffer[] writing;
	private volatile boolean started;
	private volatile boolean closing;
	private volatile boolean established;
	private volatile Object attachment;

	public void setLogException(boolean logException) {
		this.logException = logException;
	}

	public void setDispatcher(PooledOrderedDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void setMessageRecognizer(MessageRecognizer recognizer) {
		this.recognizer = recognizer;
	}

	public void addSessionListener(SessionAdapter listener) {
		listeners.add(listener);
	}

	public void setSocketAddress(SocketAddress address) {
		this.address = address;
	}

	/** Connects; block waits until established or closed (sessionClosed comes also when the connect fails). */
	public void start(boolean block) {
		if (started)
			return;
		if (address == null)
			throw new IllegalStateException("no socket address");
		try {
			generator = new SimpleEventGenerator();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		closing = false;
		started = true;
		generator.invoke(() -> {
			try {
				channel = SocketChannel.open();
				channel.configureBlocking(false);
				key = channel.register(generator.selector, SelectionKey.OP_CONNECT, this);
				if (channel.connect(address))
					connected();
			} catch (IOException | RuntimeException e) {
				// e.g. refused at once, or an unresolved address
				dispatchException(e);
				shut();
			}
		});
		if (block)
			waitWhile(() -> started && !established);
	}

	public boolean isConnected() {
		SocketChannel c = channel;
		return c != null && c.isConnected();
	}

	public boolean isAvailable() {
		return started && !closing;
	}

	public void write(Message message) {
		if (message == null)
			throw new IllegalArgumentException("message is null");
		if (!isAvailable())
			throw new IllegalStateException("session is not available");
		writeQueue.add(message);
		generator.invoke(() -> {
			if (established && key.isValid())
				key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		});
	}

	public void blockWrite(Message message) {
		write(message);
		waitWhile(() -> started && writeQueue.contains(message));
	}

	public void close() {
		close(false);
	}

	public void close(boolean block) {
		if (!isAvailable())
			return;
		closing = true;
		generator.invoke(this::shut);
		if (block && !generator.isIoThread())
			waitWhile(() -> started);
	}

	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public void dispatchException(Throwable cause) {
		if (logException)
			log.error("session " + address, cause);
		fire(l -> l.exceptionCaught(this, cause), true);
	}

	public int getWriteQueueSize() {
		return writeQueue.size();
	}

	public EventGenerator getEventGenerator() {
		return generator;
	}

	/** A connection the server accepted, on the server's I/O thread. */
	void accepted(SocketChannel channel, SimpleEventGenerator generator) throws IOException {
		this.generator = generator;
		this.channel = channel;
		this.address = channel.getRemoteAddress();
		channel.configureBlocking(false);
		key = channel.register(generator.selector, SelectionKey.OP_READ, this);
		started = true;
		connected();
	}

	private void connected() {
		key.interestOps(SelectionKey.OP_READ | (writeQueue.isEmpty() ? 0 : SelectionKey.OP_WRITE));
		established = true;
		wakeWaiters();
		fire(l -> l.sessionEstablished(this), false);
	}

	/** On the I/O thread, when the channel is ready. */
	void ready(SelectionKey key) {
		if (!key.isValid())
			return;
		try {
			if (key.isConnectable() && channel.finishConnect())
				connected();
			if (key.isValid() && key.isReadable())
				read();
			if (key.isValid() && key.isWritable())
				flush();
		} catch (IOException e) {
			dispatchException(e);
			shut();
		}
	}

	private void read() throws IOException {
		int n = channel.read(readBuffer);
		readBuffer.flip();
		try {
			while (readBuffer.hasRemaining() && !closing) {
				// the recognizer moves a read-only view; the message then reads the frame itself
				Message message = recognizer.recognize(this, readBuffer.asReadOnlyBuffer());
				if (message == null || !message.readFromBuffer(readBuffer))
					break;
				fire(l -> l.messageReceived(this, message), false);
			}
		} catch (BufferUnderflowException e) {
			// a frame head not wholly received yet
		} catch (RuntimeException e) {
			dispatchException(e);
		}
		readBuffer.compact();
		if (!readBuffer.hasRemaining())
			throw new IOException("message longer than " + READ_BUFFER_SIZE + " bytes");
		if (n < 0)
			shut();
	}

	/** Writes the queue in order; sessionIdle once it is empty. */
	private void flush() throws IOException {
		for (Message message; (message = writeQueue.peek()) != null;) {
			if (writing == null)
				writing = message.toByteBuffer();
			if (writing != null) {
				channel.write(writing);
				for (ByteBuffer b : writing)
					if (b.hasRemaining())
						return;
			}
			writing = null;
			writeQueue.poll();
			wakeWaiters();
			Message sent = message;
			fire(l -> l.messageSent(this, sent), false);
		}
		key.interestOps(SelectionKey.OP_READ);
		idle();
	}

	/** On the I/O thread: sessionIdle if established and nothing waits to be sent. */
	void idle() {
		if (established && !closing && writeQueue.isEmpty())
			fire(l -> l.sessionIdle(this), false);
	}

	/** On the I/O thread: closes the channel, drops unsent messages and fires sessionClosed once. */
	void shut() {
		if (!started)
			return;
		closing = true;
		established = false;
		if (key != null)
			key.cancel();
		closeQuietly(channel);
		channel = null;
		writeQueue.clear();
		writing = null;
		started = false;
		wakeWaiters();
		fire(l -> l.sessionClosed(this), false);
	}

	private void fire(Consumer<SessionAdapter> event, boolean isException) {
		dispatcher.dispatch(this, () -> {
			for (SessionAdapter listener : listeners) {
				try {
					event.accept(listener);
				} catch (RuntimeException e) {
					if (isException)
						log.error("exceptionCaught failed", e);
					else
						dispatchException(e);
				}
			}
		});
	}

	private synchronized void waitWhile(BooleanSupplier condition) {
		try {
			while (condition.getAsBoolean())
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private synchronized void wakeWaiters() {
		notifyAll();
	}

	static void closeQuietly(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// already gone
		}
	}
}
