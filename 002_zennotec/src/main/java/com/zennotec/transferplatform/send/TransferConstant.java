package com.zennotec.transferplatform.send;

/**
 * 传输平台常量类
 *
 */
public class TransferConstant {
	/**
	 * 数据实体 的数据存储部分的主键
	 */
	public final static String dataStoreId = "DataStoreId";
	/**
	 * 数据来源地址
	 */
	public final static String dataSrc = "DataSrc";
	/**
	 * 数据终结地址
	 */
	public final static String dataDest = "DataDest";
	/**
	 * 数据交换跳步类型 
	 */
	public final static String dataJumpDest = "DataJumpDest";
	/**
	 * 发送者标识
	 */
	public final static String dataSender = "DataSender";
	/**
	 * 接受者标识
	 */
	public final static String dataReceiver = "DataReceiver";
	/**
	 * 数据名称
	 */
	public final static String dataName = "DataName";
	/**
	 * 数据标识
	 */
	public final static String dataId = "DataId";
	/**
	 * 正在使用文件标识后缀
	 */
	public final static String FILE_USING_TEST = ".FUT";
}
