package com.zennotec.exchangeplatform.disk;

/**
 * Passed to DeviceListener.start and invoked from the native listener.
 */
public interface IRemoveAbleDiskCallBack {
	/**
	 * Called by the native listener when a device changes
	 * @param deviceName
	 * @param action
	 */
	public void deviceChange(String deviceName,String action);
}
