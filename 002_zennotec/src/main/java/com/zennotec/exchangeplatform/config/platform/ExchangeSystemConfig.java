/*
 * Gives typed getters and setters for timing and bandwidth settings under /ExchangePlatformConfig
 * in the EP configuration file. Each getter reads through the inherited config store and falls
 * back to a built-in default when the value is absent. Each setter writes its value back to that
 * store under the same key.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

/**
 * 平台配置项
 */
public class ExchangeSystemConfig extends BaseConfig {


	public static String taskCheckPeriodKey = "/ExchangePlatformConfig/CheckPeriod";
	public static String taskGetPeriodKey = "/ExchangePlatformConfig/GetPeriod";
	public static String taskTimeOutKey = "/ExchangePlatformConfig/TaskTimeout";
	public static String taskResultTimeOutKey = "/ExchangePlatformConfig/ResultTimeout";
	public static String processTimeOutKey = "/ExchangePlatformConfig/ProcessTimeout";
	public static String mtdTimeOutKey = "/ExchangePlatformConfig/MDTDefaultTimeOut";
	public static String defaultTimeOutKey = "/ExchangePlatformConfig/DefaultTimeOut";
	public static String netBandWidthKey = "/ExchangePlatformConfig/NetBandwidth";

	public ExchangeSystemConfig(IConfigCenter configCenter) {
		super(configCenter);
	}
	
	/**
	 * 任务检测周期
	 * 
	 * @return
	 */
	public long getTaskCheckPeriod() {
		// Defaults to 5000; the task get period uses the same default.
		long value = config.getLong(taskCheckPeriodKey, 5000);
		return value;
	}

	/**
	 * 设置任务检测周期
	 */
	public void setTaskCheckPeriod(long taskCheckPeriod) {
		config.setLong(taskCheckPeriodKey, taskCheckPeriod);

	}

	/**
	 * 任务拉取周期
	 * 
	 * @return
	 */
	public long getTaskGetPeriod() {
		long value = config.getLong(taskGetPeriodKey, 5000);
		return value;
	}

	/**
	 * 设置任务拉取周期
	 */
	public void setTaskGetPeriod(long taskGetPeriod) {
		config.setLong(taskGetPeriodKey, taskGetPeriod);
	}

	/**
	 * 任务应答超时时间
	 * 
	 * @return
	 */
	public long getTaskResultTimeOut() {
		// 3,600,000 is one hour when counted in milliseconds; the task timeout below uses the same
		// default.
		long value = config.getLong(taskResultTimeOutKey, 3600000);
		return value;
	}

	/**
	 * 设置任务应答超时时间
	 */
	public void setTaskResultTimeOut(long resultTimeout) {
		config.setLong(taskResultTimeOutKey, resultTimeout);
	}

	/**
	 * 任务延时超时时间
	 * 
	 * @return
	 */
	public long getTaskTimeOut() {
		long value = config.getLong(taskTimeOutKey, 3600000);
		return value;
	}

	/**
	 * 设置任务延时超时时间
	 */
	public void setTaskTimeOut(long taskTimeout) {
		config.setLong(taskTimeOutKey, taskTimeout);
	}

	/**
	 * 进程延时超时时间
	 * 
	 * @return
	 */
	public long getProcessTimeOut() {
		// Defaults to 1,800,000, half of the task timeouts' default.
		long value = config.getLong(processTimeOutKey, 1800000);
		return value;

	}

	/**
	 * 设置进程延时超时时间
	 */
	public void setProcessTimeOut(long processTimeout) {
		config.setLong(processTimeOutKey, processTimeout);

	}

	/**
	 * 默认超时时间
	 * 
	 * @return
	 */
	public long getDefaultTimeOut() {
		// 30L * 24 * 60 * 60 * 1000 equals 2,592,000,000, which is 30 days in milliseconds. The L
		// suffix keeps the product in long, because it exceeds Integer.MAX_VALUE and would
		// overflow as int arithmetic.
		long value = config.getLong(defaultTimeOutKey, 30L * 24 * 60 * 60 * 1000);
		return value;
	}

	/**
	 * 设置默认超时时间
	 */
	public void setDefaultTimeOut(long defaultTimeout) {
		config.setLong(defaultTimeOutKey, defaultTimeout);
	}

	/**
	 * 传输通道带宽
	 * 
	 * @return
	 */
	public int getNetBandWidth() {
		// Defaults to 1024 * 1024 = 1,048,576, and is stored as int, unlike the long timing
		// values.
		int value = config.getInt(netBandWidthKey, 1024 * 1024);
		return value;
	}

	/**
	 * 设置传输通道带宽
	 */
	public void setNetBandWidth(int netBandWidth) {
		config.setInt(netBandWidthKey, netBandWidth);
	}

	/**
	 * mtd默认超时
	 * 
	 * @return
	 */
	public long getMtdTimeOut() {
		// Reads mtdTimeOutKey, whose path ends in MDTDefaultTimeOut, with the same 30-day default
		// as getDefaultTimeOut.
		long value = config.getLong(mtdTimeOutKey, 30L * 24 * 60 * 60 * 1000);
		return value;
	}

	/**
	 * 设置mtd默认超时
	 */
	public void setMtdTimeOut(long mdtTimeOut) {
		config.setLong(mtdTimeOutKey, mdtTimeOut);
	}

	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_EP_XML;
	}
}
