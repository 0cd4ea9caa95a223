/*
 * Base64 helpers built on the Axis Base64 codec. Strings pass through the charset named in
 * StringCode, and every method returns null for null input.
 */
package com.zennotec.exchangeplatform.service;

import org.apache.axis.encoding.Base64;

public class ServiceUtils {
	/**
	 * This field is public and mutable, so changing it alters every later string encode and
	 * decode.
	 */
	public static String StringCode = "utf-8";
	
	public static String base64Encode(byte[] d) throws Exception{
		if(d == null) return null;
		return Base64.encode(d);
	}
	public static String base64Encode(String s) throws Exception{
		if(s == null) return null;
		byte[] data = s.getBytes(StringCode);
		return Base64.encode(data);
	}
	public static String base64Decode(String s) throws Exception{
		if(s == null) return null;
		byte[] data = Base64.decode(s);
		String result = new String(data,StringCode);
		return result;
	}
	public static byte[] base64DecodeArray(String s) throws Exception{
		if(s == null) return null;
		byte[] data = Base64.decode(s);
		return data;
	}
}
