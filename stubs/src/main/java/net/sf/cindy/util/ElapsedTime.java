// Stands in for the net.sf.cindy NIO framework: a clock started when created.
package net.sf.cindy.util;

public class ElapsedTime {

	private final long start = System.currentTimeMillis();

	/** Milliseconds since this was created. */
	public long getElapsedTime() {
		return System.currentTimeMillis() - start;
	}
}
