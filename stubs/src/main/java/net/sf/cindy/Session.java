// Stands in for the net.sf.cindy NIO framework: one connection as its listeners see it.
package net.sf.cindy;

public interface Session {

	/** Queues the message; IllegalStateException once the session is closed or closing. */
	void write(Message message);

	/** Like write, then waits until the message is sent or the session closes. */
	void blockWrite(Message message);

	/** Same as close(false). */
	void close();

	/** Drops unsent messages and closes; block waits until sessionClosed is on its way. */
	void close(boolean block);

	Object getAttachment();

	void setAttachment(Object attachment);

	/** Logs the cause and passes it to the listeners' exceptionCaught. */
	void dispatchException(Throwable cause);

	/** Messages queued and not yet wholly sent. */
	int getWriteQueueSize();

	EventGenerator getEventGenerator();
}
