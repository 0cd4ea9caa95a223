/*
 * Converts between files, streams, byte arrays and big-endian ints and longs. It uses Commons IO
 * for file and full-stream reads and ByteBuffer for the number encoding. The stream readers either
 * fill their buffer completely or throw, so callers never get a value built from part of the
 * bytes.
 */
package com.zennotec.summer.component.dataexchange.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 字节与文件工具：整数按大端（网络字节序）编码，编码与解码互为逆运算。
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	public static byte[] FileToByteArray(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	public static byte[] FileToByteArray(String path) throws IOException {
		return FileToByteArray(new File(path));
	}

	/** 创建或覆盖文件并写入全部字节 */
	public static void ByteArrayToFile(byte[] data, String path) throws IOException {
		FileUtils.writeByteArrayToFile(new File(path), data);
	}

	/**
	 * Example: 1 encodes as {0,0,0,1}, and ByteArrayToInt on that array at offset 0 returns 1
	 * again.
	 */
	public static byte[] intToBytes(int i) {
		return ByteBuffer.allocate(4).putInt(i).array();
	}

	public static byte[] longToBytes(long l) {
		return ByteBuffer.allocate(8).putLong(l).array();
	}

	/**
	 * b must hold at least off+4 bytes, otherwise ByteBuffer.wrap or getInt throws instead of
	 * returning a value.
	 */
	public static int ByteArrayToInt(byte[] b, int off) {
		return ByteBuffer.wrap(b, off, 4).getInt();
	}

	public static long ByteArrayToLong(byte[] b, int off) {
		return ByteBuffer.wrap(b, off, 8).getLong();
	}

	public static byte ByteArrayToByte(byte[] b, int off) {
		return b[off];
	}

	/** 从src的srcOff处复制dest.length个字节到dest */
	public static void ByteArrayToByteArray(byte[] dest, byte[] src, int srcOff) {
		// dest's length sets how many bytes are copied, so src must hold at least
		// srcOff+dest.length bytes.
		System.arraycopy(src, srcOff, dest, 0, dest.length);
	}

	/** 读满4个字节并解码，流提前结束时抛出EOFException */
	public static int streamToInt(InputStream in) throws IOException {
		byte[] b = new byte[4];
		streamToByteArray(b, in);
		return ByteArrayToInt(b, 0);
	}

	/** 读满整个buf，流提前结束时抛出EOFException */
	public static void streamToByteArray(byte[] buf, InputStream in) throws IOException {
		IOUtils.readFully(in, buf);
	}

	/** 恰好跳过n个字节，流提前结束时抛出EOFException */
	public static void skipStream(InputStream in, long n) throws IOException {
		IOUtils.skipFully(in, n);
	}
}
