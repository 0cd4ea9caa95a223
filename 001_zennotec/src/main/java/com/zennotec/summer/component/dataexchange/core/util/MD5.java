/*
 * Computes MD5 digests of strings, byte arrays or file contents and renders them as hex. One
 * MessageDigest is kept per instance, and digest() resets it after each result, so consecutive
 * calls on one instance start from a fresh state.
 */
package com.zennotec.summer.component.dataexchange.core.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串。
 */
public class MD5 {

	private final MessageDigest digest;

	public MD5() throws NoSuchAlgorithmException {
		digest = MessageDigest.getInstance("MD5");
	}

	/** 字符串按UTF-8取字节 */
	public String getMD5String(String s) {
		return getMD5String(s.getBytes(StandardCharsets.UTF_8));
	}

	public String getMD5String(byte[] b) {
		return hex(digest.digest(b));
	}

	public String getFileMD5String(String filePath) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		try (InputStream in = new FileInputStream(filePath)) {
			while ((n = in.read(buf)) > 0) {
				digest.update(buf, 0, n);
			}
		}
		return hex(digest.digest());
	}

	private static String hex(byte[] d) {
		// BigInteger with signum 1 treats the bytes as unsigned, and %032x pads with leading
		// zeros, so a digest starting with 0x00 still gives 32 characters.
		return String.format("%032x", new BigInteger(1, d));
	}
}
