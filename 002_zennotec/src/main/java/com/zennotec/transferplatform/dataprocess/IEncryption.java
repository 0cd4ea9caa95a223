package com.zennotec.transferplatform.dataprocess;

/**
 * 资源文件加解密接口
 * 在资源传输之前和传输之后对其进行加解密处理
 * 本接口中数据均已字节数组形式存在
 */
public interface IEncryption {
	/**
	 * 加密
	 * @param dataBuff 明文
	 * @return	密文
	 */
	byte[] encryptData(byte[] dataBuff);
	
	/**
	 * 解密
	 * @param dataBuff 密文
	 * @return	明文
	 */
	byte[] decryptData(byte[] dataBuff);
}
