/*
 * Throttles reads by sleeping after each one until the time elapsed since construction matches the
 * bytes read so far at the configured rate.
 */
package com.zennotec.summer.component.dataexchange.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * 限速读取：平均速度不超过speed KB/s，speed<=0时不限速。
 */
public class SpeedInputStream extends FilterInputStream {

	private final long bytesPerSecond;
	/**
	 * The clock starts at construction, so time passed before the first read counts toward the
	 * allowance.
	 */
	private final long start = System.currentTimeMillis();
	private long count = 0;

	public SpeedInputStream(InputStream in, int speed) {
		super(in);
		this.bytesPerSecond = speed * 1024L;
	}

	@Override
	public int read() throws IOException {
		int c = super.read();
		if (c >= 0) {
			pause(1);
		}
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			pause(n);
		}
		return n;
	}

	private void pause(int n) throws IOException {
		count += n;
		// Bytes are still counted when unlimited, but no sleep happens.
		if (bytesPerSecond <= 0) {
			return;
		}
		// Example: at 100 KB/s, 102400 bytes read after 400 ms give 102400*1000/102400 - 400 = 600
		// ms of sleep.
		long wait = count * 1000 / bytesPerSecond - (System.currentTimeMillis() - start);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before reporting the interruption as an I/O error.
				Thread.currentThread().interrupt();
				throw new InterruptedIOException();
			}
		}
	}
}
