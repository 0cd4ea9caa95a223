/*
 * Pass-through encryptor: both directions return the very array passed in, so the caller's buffer
 * and the result are the same object.
 */
package com.zennotec.encryption;

import com.zennotec.transferplatform.dataprocess.IEncryption;

/**
 * 不加密：GlobalConfig默认的加密器，数据原样返回
 */
public class EncryptionNone implements IEncryption {

	public byte[] encryptData(byte[] dataBuff) {
		return dataBuff;
	}

	public byte[] decryptData(byte[] dataBuff) {
		return dataBuff;
	}
}
