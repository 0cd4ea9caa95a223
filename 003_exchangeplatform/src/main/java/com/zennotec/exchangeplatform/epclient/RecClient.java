package com.zennotec.exchangeplatform.epclient;

import java.util.List;

/**
 * 接收客户端接口
 * 
 */
public interface RecClient
{
	/**
	 * 获取接收列表
	 * 
	 * @param receiver
	 *            接收者
	 * @return 接收列表
	 */
	public List getDataList(String receiver) ;

	/**
	 * 获取数据名称 <li>注1：数据名称主要对应于接收到文档后的文件名称或目录名称</li> <li>注2：此接口只适用于压缩包或文件夹类型数据的接收</li>
	 * 
	 * @param storeId
	 *            数据标识
	 * @return 数据名称
	 */
	public String getDataName(String storeId) ;

	/**
	 * 获取数据信息 <li>注1：数据信息对应于发送时传入的二次封包信息</li> <li>注2：此接口只适用于压缩包或文件夹类型数据的接收</li>
	 * 
	 * @param storeId
	 *            数据Id
	 * @return 数据信息
	 */
	public String getDataInfo(String storeId) ;

	/**
	 * 获取服务器上数据文件名 <li>注1：数据服务器上的文件名和数据名称不一定完全一样</li> <li>注2：此接口只适用于压缩包或文件夹类型数据的接收</li>
	 * 
	 * @param storeId
	 *            数据标识
	 * @return 服务器上保存的文件名称
	 */
	public String getDataServerFileName(String storeId) ;

	/**
	 * 接收文件
	 * 
	 * @param storeId
	 *            数据标识
	 * @param localFilePath
	 *            本地全路径名称
	 */
	public void recFile(String storeId, String localFilePath) ;
	
	/**
	 * A variant of recFile that takes the same storeId and full local path but returns a boolean
	 * and declares checked exceptions. recFile returns nothing and declares none.
	 */
	public boolean recFile1(String storeId, String localFilePath) throws Exception;

	/**
	 * 读取数据状态（适应socket传输数据结束判断）
	 * 
	 * @return
	 */
	public int getStatus();

	/**
	 * 最后一次错误信息
	 * 
	 * @return
	 */
	public String getLastErrorInfo();

}
