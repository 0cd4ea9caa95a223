/*
 * Thread task that starts the native device listener with a callback. It stops itself and throws
 * when the listener is unsupported or when start fails.
 */
package com.zennotec.exchangeplatform.disk;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;

public class DeviceListenerThreadRunnable extends AbstractThreadRunnable {
	public DeviceListenerThreadRunnable(PlatformContext context,
			IRemoveAbleDiskCallBack callBack,DeviceListener listener) {
		super(context);
		this.callBack = callBack;
		this.listener = listener;
	}

	/**
	 * These initializers run right after super(context) and before the constructor's assignments,
	 * so they don't undo them.
	 */
	private IRemoveAbleDiskCallBack callBack = null;
	private DeviceListener listener = null;
	
	@Override
	public String getId() {
		return "DeviceListenerThread";
	}

	@Override
	public String getName() {
		return "设备监听线程<光盘/U盘>";
	}
	
	@Override
	public void handle() {		
		if(listener.isSupport() == false)
		{
			stop();
			throw new RuntimeException("不支持设备监听功能！");
		}
		try
		{
			listener.start(this.callBack);
		}
		catch(Throwable e)
		{
			stop();
			throw new RuntimeException("设备监听启动失败！");
		}
	}
}
