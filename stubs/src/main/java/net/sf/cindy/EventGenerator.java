// Stands in for the net.sf.cindy NIO framework: the I/O thread serving some sessions.
package net.sf.cindy;

public interface EventGenerator {

	/** Closes every session it serves and ends its thread. */
	void close();
}
