/*
 * Shared constants for date patterns, the XML encoding, relative home paths, splitter characters
 * and numeric units. XmlConfigStore takes XML_ENCODING as its starting write encoding, and
 * OutConfigStore parses and formats dates with DATE_TIME_FORMATE_EN. DATA_USER_SPLITTER,
 * LOCAL_CENTER_NAME and WEB_ROOT are not final, so any code can reassign them at run time.
 */
package com.zennotec.exchangeplatform.common;

public class CommonConst
{
	public static final String DATE_TIME_FORMATE_EN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME_FORMATE_CN = "yyyy年MM月dd日 HH时mm分ss秒";
	public static final String XML_ENCODING = "GBK";
	public static final String HOME_LINUX = "./";
	public static final String HOME_WINDOWS = ".\\";
	public static final String HOME_ROOT = ".";

	public static final String MDT_USER = "交换平台:大文件传输系统标识";
	public static final String TASK_SPLITTER = ";";
	
    public static final int EXPIRY_UNIT = 10;
    
	public static final int TIME_UNIT = 1000;
	
	public static final int TIME_UNIT_BIG = 3600000;

	public static final int NET_BANDWIDTH_UNIT = 1048576;
	
	public static final int UNIT_SIZE = 1048576; // 1024 * 1024 = 1M
	
	public static String DATA_USER_SPLITTER = ":";
	
	public static String LOCAL_CENTER_NAME = "localhost";
	
	public static String WEB_ROOT = "/ExchangePlatform";
	
	public static final int THREAD_WAIT_TIME = 1000;
}
