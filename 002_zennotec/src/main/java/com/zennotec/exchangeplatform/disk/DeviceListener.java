/*
 * Wraps a native device-listening library, loaded from the work directory's config path, and
 * exposes its disc and removable-device functions as native methods. The constructor may load it
 * at startup, and load can also be called later. isSupport turns true only after a load succeeds.
 */
package com.zennotec.exchangeplatform.disk;

import com.zennotec.exchangeplatform.config.WorkDirectory;

public class DeviceListener {
	private String dllName = "DeviceListenerDLL.dll";
	private WorkDirectory workDirectory;
	private boolean isSupport = false;
	
	private boolean isLoad = false;
	public boolean isLoad()
	{
		return isLoad;
	}
	
	public boolean isSupport()
	{
		return isSupport;
	}
	
	public DeviceListener(WorkDirectory workDirectory,boolean isStarUpLoad) {
		this.workDirectory = workDirectory;
		String conf = this.workDirectory.getConfigPath();
		try
		{
			if(isStarUpLoad)
			{
				load();
			}
		}
		catch(Throwable e)
		{
			String msg = "无法加载库[%s]，数据自动摆渡相关功能将不被启用，如果没有使用这项功能可以忽略此信息！";
			msg = String.format(msg,conf+dllName);
			System.out.println(msg);
			isSupport = false;
		}
	}
	
	public void load()
	{
		if(isLoad == false)
		{
			String conf = this.workDirectory.getConfigPath();
			// The path is a plain concatenation, so the config path must end with a separator. A
			// failed load throws before either flag changes, so load can be tried again.
			System.load(conf+dllName);
			isLoad = true;
			isSupport = true;
		}
	}
	
	public native String curDiscRecorder();
	public native long getDisVolume();
	public native int burnCD(String devicePath, String volumeName);
	public native String findDevice();

	public native void stop();
	public native void start(IRemoveAbleDiskCallBack callBack);
}
