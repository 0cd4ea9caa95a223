package com.zennotec.exchangeplatform.epclient;

/**
 * 发送客户端接口
 * 
 */
public interface SendClient
{
	/**
	 * 发送文件
	 * 
	 * @param fileName
	 *            文件路径全名（绝对路径或与工作目录的相对路径）
	 * @param receiver
	 *            接收端汉字名称
	 * @param dataName
	 *            数据名称
	 * @param fileInfo
	 *            文件信息（用于二次封包）
	 * @return 数据标识（用于接收端读取文件）
	 */
	public int sendFile(String fileName, String receiver, String dataName,
			String fileInfo) ;

	/**
	 * 获取上次发送失败错误信息
	 * 
	 * @return
	 */
	public String getLastErrInfo();

	/**
	 * A variant of sendFile that returns a boolean instead of an int data id and may throw checked
	 * exceptions.
	 */
	public boolean sendFile1(String fileName, String receiver, String dataName,
			String fileInfo) throws Exception;
	
}
