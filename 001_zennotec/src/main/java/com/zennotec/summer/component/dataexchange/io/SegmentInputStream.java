/*
 * Skips the first bytes of a stream, then yields at most end-start further bytes, counting a
 * remaining total down on each read.
 */
package com.zennotec.summer.component.dataexchange.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 读取in中[start, end)的字节，之后返回-1；关闭时关闭in。
 */
public class SegmentInputStream extends InputStream {

	private final InputStream in;
	private long remaining;

	public SegmentInputStream(long start, long end, InputStream in) throws IOException {
		// skipFully throws EOFException if in ends before start bytes are skipped.
		IOUtils.skipFully(in, start);
		this.in = in;
		// If end is not greater than start, remaining is not positive and every read returns -1 at
		// once.
		this.remaining = end - start;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int c = in.read();
		if (c >= 0) {
			remaining--;
		}
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		// The request is capped at remaining, so reads never consume bytes past end.
		int n = in.read(b, off, (int) Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
