// Stands in for the net.sf.cindy NIO framework: a message read from and written to a session.
package net.sf.cindy;

import java.nio.ByteBuffer;

public interface Message {

	/** Reads one whole message and moves the buffer past it; false (buffer unmoved) while incomplete. */
	boolean readFromBuffer(ByteBuffer buffer);

	/** The bytes to send; called once, when the message is first written. */
	ByteBuffer[] toByteBuffer();
}
