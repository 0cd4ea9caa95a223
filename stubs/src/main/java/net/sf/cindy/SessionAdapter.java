// Stands in for the net.sf.cindy NIO framework: a session listener doing nothing until overridden.
package net.sf.cindy;

/** Events of a session come one at a time, in order, on a dispatcher thread. */
public class SessionAdapter {

	public void sessionEstablished(Session session) {
	}

	public void sessionClosed(Session session) {
	}

	/** When the write queue has drained, and every so often while it is empty. */
	public void sessionIdle(Session session) {
	}

	public void messageReceived(Session session, Message message) {
	}

	/** After the message's bytes have all been written to the connection. */
	public void messageSent(Session session, Message message) {
	}

	public void exceptionCaught(Session session, Throwable cause) {
	}
}
