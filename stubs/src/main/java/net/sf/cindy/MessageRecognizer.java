// Stands in for the net.sf.cindy NIO framework: tells which message the received bytes start.
package net.sf.cindy;

import java.nio.ByteBuffer;

public interface MessageRecognizer {

	/** Gets a read-only view of the received bytes; null waits for more. */
	Message recognize(Session session, ByteBuffer buffer);
}
