// Stands in for the net.sf.cindy NIO framework: charset helpers.
package net.sf.cindy.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

public class CharsetUtils {

	public static final Utf8 UTF8 = new Utf8();

	public static final class Utf8 {

		public ByteBuffer encode(String s) {
			return StandardCharsets.UTF_8.encode(s);
		}

		public CharBuffer decode(byte[] b) {
			return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(b));
		}
	}
}
