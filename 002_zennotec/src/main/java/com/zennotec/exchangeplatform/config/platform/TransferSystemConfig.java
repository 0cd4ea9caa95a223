/*
 * Exposes the transfer platform's settings as typed getters and setters over the inherited config
 * store, each keyed by one of the path strings declared here. Each getter falls back to a built-in
 * default when its key is absent. Directory getters build that default from the work directory and
 * pass the chosen path through its createDir before returning it. Setters hand the value to the
 * store under the same key, and getFileKey names the settings file these keys are read from.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

/**
 * <pre>
 * 系统配置文件
 * </pre>
 * 
 */
public class TransferSystemConfig extends BaseConfig
{
	/**
	 * 离线数据接收标示键
	 */
	public static String isOffLineReceiveKey = "/TransferPlatformConfig/Transfer/isOffLineReceive";
	
	/**
	 * 是否忽略无同步MD5的文件
	 */
	public static String isIgnoreFileNoMd5Key = "/TransferPlatformConfig/Transfer/isIgnoreOffLineReceiveFileNoMd5";
	
	/**
	 * Read by getUnfinishedFileKeepDays, which falls back to 30 when this key is absent.
	 */
	public static String unfinishedFileKeepDaysKey = "/TransferPlatformConfig/Transfer/unfinishedFileKeepDays";
	/**
	 * 离线接收多久读取一次离线目录
	 */
	public static String offLineReceiveTimeIntervalKey="/TransferPlatformConfig/Transfer/offLineReceiveTimeInterval";
	
	/**
	 * 传输线程池参数核心线程数
	 */
	public static String corePoolSizeKey = "/TransferPlatformConfig/TransferThreadPool/CorePoolSize";
	
	/**
	 * 传输线程池参数最大线程数
	 */
	public static String maximumPoolSizeKey = "/TransferPlatformConfig/TransferThreadPool/MaximumPoolSize";
	
	/**
	 * 新建线程后存活时间
	 */
	public static String keepAliveTimeKey = "/TransferPlatformConfig/TransferThreadPool/KeepAliveTime";
	
	/**
	 * 接收数据目录 
	 */
	public static String receiveDataDirKey = "/TransferPlatformConfig/DataManager/ReceivePath";
	
	/**
	 * 发送数据目录
	 */
	public static String sendDataDirKey = "/TransferPlatformConfig/DataManager/SendPath";
	
	/**
	 * 备份数据目录
	 */
	public static String backupDataDirKey = "/TransferPlatformConfig/DataManager/BackupPath";
	
	/**
	 * 离线接收文件目录
	 */
	public static String offlineReceiveDataDirKey = "/TransferPlatformConfig/DataManager/OfflineReceivePath";
	
	/**
	 * 离线发送包文件目录
	 */
	public static String offlineSendDataDirKey = "/TransferPlatformConfig/DataManager/OfflineSendPath";
	
	/**
	 * 发送时间间隔
	 */
	public static String sendIntervalKey = "/TransferPlatformConfig/Task/SendInterval";
	
	/**
	 * 已点到的任务再次发送的时间间隔, 默认3个小时.
	 */
	public static String arrivedSendIntervalKey = "/TransferPlatformConfig/Task/ArrivedSendInterval";
	/**
	 * 接收方确认回执后是否再次发送任务信息设置，默认false：不再次发送
	 */
	public static String taskArrivedRetryKey = "/TransferPlatformConfig/TaskArrivedRetry";
	
	/**
	 * 任务消息存储目录 
	 */
	public static String taskDirKey = "/TransferPlatformConfig/Task/StorePath";
	
	/**
	 * 任务消息备份目录 
	 */
	public static String taskBackupDirKey = "/TransferPlatformConfig/Task/BackupPath";

	/**
	 * 获取离线数据接收时间间隔
	 * @return
	 */
	public int getOffLineReceiveTimeInterval(){
		// Falls back to 5000 when the key is absent; the stored value is returned unchecked, so
		// zero or negative values pass straight through.
		return this.config.getInt(offLineReceiveTimeIntervalKey, 5000);
	}
	/**
	 * 设置离线数据接收时间间隔
	 * @param time
	 */
	public void setOffLineReceiveTimeInterval(int time){
		this.config.setInt(offLineReceiveTimeIntervalKey, time);
	}
	
	/**
	 * Defaults to false, so a task the receiver has already confirmed is not resent unless this is
	 * switched on.
	 */
	public boolean isTaskArrivedRetry(){
		return this.config.getBoolean(taskArrivedRetryKey, false);
	}
	public void setTaskArrivedRetry(boolean taskArrivedRetry){
		this.config.setBoolean(taskArrivedRetryKey, taskArrivedRetry);
	}
	public TransferSystemConfig(IConfigCenter configCenter)
	{
		super(configCenter);
	}

	public int getCorePoolSize()
	{
		// Core and maximum sizes both default to 10; nothing here keeps core at or below maximum,
		// so callers setting one should check the other.
		return this.config.getInt(corePoolSizeKey, 10);
	}

	public void setCorePoolSize(int size)
	{
		this.config.setInt(corePoolSizeKey, size);
	}

	public int getMaximumPoolSize()
	{
		return this.config.getInt(maximumPoolSizeKey, 10);
	}

	public void setMaximumPoolSize(int size)
	{
		this.config.setInt(maximumPoolSizeKey, size);
	}

	public int getKeepAliveTime()
	{
		// Defaults to 600; the unit is whatever the pool that reads this value assumes.
		return this.config.getInt(keepAliveTimeKey, 600);
	}

	public void setKeepAliveTime(int time)
	{
		this.config.setInt(keepAliveTimeKey, time);
	}
	
	public boolean isOffLineReceive(){
		// Offline receiving is on by default (true), while ignoring files without an MD5 is off by
		// default (false).
		return this.config.getBoolean(isOffLineReceiveKey, true);
	}
	
	public void setOffLineReceive(boolean isReceive){
		this.config.setBoolean(isOffLineReceiveKey, isReceive);
	}
	/**
	 * 获取配置是否需要忽略无MD5的OffLine Receive文件
	 */
	public boolean isIgnoreFileNoMd5(){
		return this.config.getBoolean(isIgnoreFileNoMd5Key, false);
	}
	
	/**
	 * 设置无MD5文件是否需要忽略
	 * @param isIgnoreFileNoMd5 true/false
	 */
	public void setIgnoreFileNoMd5(boolean isIgnoreFileNoMd5){
		this.config.setBoolean(isIgnoreFileNoMd5Key, isIgnoreFileNoMd5);
	}
	
	public String getReceiveDataDir()
	{
		// The default is plain string concatenation with no separator added, so a data path of
		// "d/" gives "d/receive", but one without a trailing separator would merge into the name.
		String defaultValue = this.getWorkDirectory().getDataPath() + "receive";
		String path = this.config.getString(receiveDataDirKey, defaultValue);
		// Returns what createDir returns rather than the raw path, so a configured value and the
		// default both go through the same call.
		return this.getWorkDirectory().createDir(path);
	}

	public void setReceiveDataDir(String dir)
	{
		this.config.setString(receiveDataDirKey, dir);
	}

	public String getSendDataDir()
	{
		String defaultValue = this.getWorkDirectory().getDataPath() + "send";
		String path = this.config.getString(sendDataDirKey, defaultValue);
		return this.getWorkDirectory().createDir(path);
	}

	public void setSendDataDir(String dir)
	{
		this.config.setString(sendDataDirKey, dir);
	}
	
	public String getOfflineReceiveDataDir()
	{
		// The offline defaults use the suffixes "offline_receiver" and "offline_sender", not the
		// "receive" and "send" used by the online directories.
		String defaultValue = this.getWorkDirectory().getDataPath() + "offline_receiver";
		String path = this.config.getString(offlineReceiveDataDirKey, defaultValue);
		return this.getWorkDirectory().createDir(path);
	}

	public void setOfflineReceiveDataDir(String dir)
	{
		this.config.setString(offlineReceiveDataDirKey, dir);
	}
	
	public String getOfflineSendDataDir()
	{
		String defaultValue = this.getWorkDirectory().getDataPath() + "offline_sender";
		String path = this.config.getString(offlineSendDataDirKey, defaultValue);
		return this.getWorkDirectory().createDir(path);
	}

	public void setOfflineSendDataDir(String dir)
	{
		this.config.setString(offlineSendDataDirKey, dir);
	}

	public String getBackupDataDir()
	{
		String defaultValue = this.getWorkDirectory().getDataPath() + "backup";
		String path = this.config.getString(backupDataDirKey, defaultValue);
		return this.getWorkDirectory().createDir(path);
	}

	public void setBackupDataDir(String dir)
	{
		this.config.setString(backupDataDirKey, dir);
	}

	/**
	 * 获取发送间隔
	 * @return
	 */
	public int getSendInterval()
	{
		// The default is 60, scaled by 1000 to 60000 when the key is unset.
		int defaultValue = 60;
		int value = this.config.getInt(sendIntervalKey, defaultValue * 1000);
		return value;
	}

	/**
	 * Writes the resend interval read by getArrivedSendInterval; setSendInterval, declared below,
	 * writes the plain send interval.
	 */
	public void setArrivedSendInterval(int sendInterval)
	{
		this.config.setInt(arrivedSendIntervalKey, sendInterval);
	}
	
	/**
	 * 获取对方确认信息后再次发送的时间间隔
	 * @return
	 */
	public int getArrivedSendInterval()
	{
		// The default is 3*3600*1000 = 10,800,000, which is three hours if the value is in
		// milliseconds, as the 1000 factor in the send interval suggests.
		int value = this.config.getInt(arrivedSendIntervalKey, 3*3600*1000);
		return value;
	}
	public void setSendInterval(int sendInterval)
	{
		this.config.setInt(sendIntervalKey, sendInterval);
	}
	
	public String getTaskDir()
	{
		// Unlike the data directories, the task default is the work directory's task path itself,
		// with no suffix appended.
		String defaultValue = this.getWorkDirectory().getTaskPath();
		String path = this.config.getString(taskDirKey, defaultValue);
		return this.getWorkDirectory().createDir(path);
	}

	public void setTaskDir(String dir)
	{
		this.config.setString(taskDirKey, dir);
	}
	
	public String getTaskBackupDir()
	{
		String defaultValue = this.getWorkDirectory().getTaskBackupPath();
		String path = this.config.getString(taskBackupDirKey, defaultValue);
		return this.getWorkDirectory().createDir(path);
	}

	public void setTaskBackupDir(String dir)
	{
		this.config.setString(taskBackupDirKey, dir);
	}
	
	/**
	 * 数据过期时间 
	 * @return
	 */
	public int getDataExpiry()
	{
		int defaultValue = 60;
		// Derived from the send interval key rather than a key of its own: with the default 60000
		// this gives 60000 / 1000 = 60, and the return below gives 600. Integer division drops any
		// part below 1000.
		int value = this.config.getInt(sendIntervalKey, defaultValue * 1000) / 1000;
		// Ten times the send interval in whole units, so setSendInterval also changes this result.
		return value * 10;
	}
	
	/**
	 * 未处理/处理中的文件存放天数
	 * @return
	 */
	public int getUnfinishedFileKeepDays(){
		// Falls back to 30 days when the key is absent.
		int defaultValue = 30;
		int value = this.config
				.getInt(unfinishedFileKeepDaysKey, defaultValue);
		return value;
	}
	
	/**
	 * 设置未处理/处理中的文件存放天数
	 * @param keepDays
	 */
	public void setUnfinishedFileKeepDays(int keepDays) {
		this.config.setInt(unfinishedFileKeepDaysKey, keepDays);
	}

	@Override
	public String getFileKey()
	{
		// Every key in this class is resolved against the transfer platform XML file named by this
		// constant.
		return ConfigConst.CONFIG_FILE_TP_XML;
	}

}
