package com.zennotec.exchangeplatform.epclient;

import java.io.File;
import java.util.List;

/**
 * Web服务客户端接口
 * 
 */
public interface WebServiceClient
{
	/**
	 * ep名称
	 * @return
	 */
	public String getLocalEPName();
	
	/**
	 * 目标地区信息
	 * @return
	 */
	public List getDestinationInfo();
	
	/**
	 * ftp_ip
	 * @return
	 */
	public String getLocalFtpIp();
	
	/**
	 * ftp_port
	 * @return
	 */
	public String getLocalFtpPort();
	
	/**
	 * ftp_user
	 * @return
	 */
	public String getLocalFtpUser();
	
	/**
	 * ftp_password
	 * @return
	 */
	public String getLocalFtpPassword();
	
	/**
	 * 获取接收列表
	 * 
	 * @param receiver
	 *            接收者汉字名称
	 * @return 接收列表
	 */
	public List getDataList(String receiver) ;
	
	/**
	 * 根据任务Id获取发送状态(返回是int值)
	 * 
	 * @return
	 */
	public int getSendingStatus(int taskId) ;

	/**
	 * 获取数据头
	 * 
	 * @param storeId
	 *            数据标识
	 * @return 数据头
	 */
	public String getDataHeaderById(String storeId) ;

	/**
	 * 发送原始数据
	 * 
	 * @param data
	 *            数据封包
	 * @param receiver
	 *            接收者汉字名称
	 * @param fileName
	 *            文件名称
	 * @param dataHeader
	 *            数据头
	 * @return 任务Id
	 */
	public int sendData(byte[] data, String receiver, String fileName,
			String dataHeader) ;

	/**
	 * 发送原始数据
	 * 
	 * @param data
	 *            数据封包
	 * @param receiver
	 *            接收者汉字名称
	 * @param fileName
	 *            文件名称
	 * @param dataHeader
	 *            数据头
	 * @return 任务Id
	 */
	public int sendDataWithPara(byte[] data, String receiver, String fileName,
			String dataHeader) ;

	/**
	 * 发送文件
	 * 
	 * @param file
	 *            文件
	 * @param receiver
	 *            接收者汉字名称
	 * @param fileName
	 *            文件名称
	 * @param dataHeader
	 *            数据头
	 * @return 任务Id
	 */
	public int sendData(File file, String receiver, String fileName,
			String dataHeader) ;

	/**
	 * 发送原始数据
	 * 
	 * @param data
	 *            数据封包
	 * @param receiver
	 *            接收者汉字名称
	 * @param fileName
	 *            文件名称
	 * @param dataHeader
	 *            数据头信息
	 * @return 任务Id
	 */
	public int sendDataWithHandler(byte[] data, String receiver,
				String fileName, String dataHeader) ;

	/**
	 * 获取数据
	 * 
	 * @param storeId
	 *            数据Id
	 * @return 数据
	 */
	public byte[] getData(String storeId) ;

	/**
	 * 生成并获取文件
	 * 
	 * @param storeId
	 *            数据标识
	 * @param receivePath
	 *            接收文件本地全路径名称
	 * @return 文件数据封包
	 */
	public int getData(String storeId, String receivePath) ;

	public String getServerFileName(String fileName);

	public Object sendToReceiver(String localFileName, String serverFileName,
			String dest, String receiver, String info);

	public int getSendingErr(int taskID);

	public String getSendingErrInfo(int errCode);

	public int receiveAck(String taskId);

}
