// Stands in for the IBM MQ client/queue manager: a message, its bytes and header fields.
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public class MQMessage {

	public int messageFlags;

	public int expiry = -1;

	byte[] data = new byte[0];

	private int pos;

	public void write(byte[] b) throws IOException {
		int n = data.length;
		data = Arrays.copyOf(data, n + b.length);
		System.arraycopy(b, 0, data, n, b.length);
	}

	public void readFully(byte[] b) throws IOException {
		if (pos + b.length > data.length) {
			throw new EOFException();
		}
		System.arraycopy(data, pos, b, 0, b.length);
		pos += b.length;
	}

	public int getMessageLength() throws IOException {
		return data.length;
	}

	/** Empties the bytes only; the header fields stay, as with MQ. */
	public void clearMessage() throws IOException {
		data = new byte[0];
		pos = 0;
	}

	void set(int flags, byte[] bytes) {
		messageFlags = flags;
		data = bytes;
		pos = 0;
	}
}
