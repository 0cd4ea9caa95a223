/*
 * Computes an entity's check code from its bytes, chosen by a one-byte type: none gives an empty
 * code, md5 the digest string's bytes, and any other type throws.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.summer.component.dataexchange.core.util.MD5;

public class EntityCheckCode {
	public static final byte none = 0;
	public static final byte md5 = 1;
	
	/**
	 * 获取校验码
	 * @param codeType - 校验码类别
	 * @param b - 校验内容
	 * @return
	 * @throws Exception
	 */
	public static byte[] encode(byte codeType,byte[] b) throws Exception{
		switch(codeType){
		case none:
		{
			return new byte[0];
		}
		case md5:
		{
			MD5 md5Eecode = new MD5();
			String m = md5Eecode.getMD5String(b);
			// The no-argument getBytes uses the platform default charset.
			return m.getBytes();
		}
		default:
		{
			String msg ="Not support code type [%d]";
			msg = String.format(msg, codeType);
			throw new Exception(msg);
		}
		}
		
	}
}
