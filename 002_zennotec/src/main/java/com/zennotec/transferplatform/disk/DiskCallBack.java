/*
 * Reacts to removable-device events by updating the DiskManager's current working disk. An insert
 * ("1") wraps the device in a UsbFlashDisk. If that disk is valid, it replaces the current disk
 * when it is the same device, or becomes current when none is set; otherwise it is ignored. A
 * remove ("0") clears the current disk only if it matches. setContext must be called before any
 * insert, and setLog before any other runtime value arrives.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.disk.IRemoveAbleDiskCallBack;

import org.apache.log4j.Logger;

public class DiskCallBack implements IRemoveAbleDiskCallBack {
	private DiskManager diskManager = null;
	private static final String insertRuntime = "1";
	private static final String removeRuntime = "0";

	protected Logger log;

	private PlatformContext context;

	public DiskCallBack(DiskManager diskManager) {
		this.diskManager = diskManager;
	}

	public void setLog(Logger log) {
		this.log = log;
	}

	public void deviceChange(String runtime, String param) {
		if (insertRuntime.equals(runtime)) {
			IDisk disk = new UsbFlashDisk(context, param);
			if (!disk.valid()) {
				return;
			}
			// 当前正在处理这个设备,重新初始化
			if (this.diskManager.isCurrentWorkingDisk(param)) {
				this.diskManager.setCurrentWorkingDisk(disk);
				return;
			}
			if (this.diskManager.isCurrentWorkingDiskEmpty()) {
				this.diskManager.setCurrentWorkingDisk(disk);
				return;
			}
		} else if (removeRuntime.equals(runtime)) {
			if (this.diskManager.isCurrentWorkingDisk(param)) {
				this.diskManager.removeCurrentWorkingDisk();
				return;
			}
		} else {
			String msg = "未知设备[%s],运行时[%s]";
			msg = String.format(msg, param, runtime);
			this.log.warn(msg);
		}
	}

	public void setContext(PlatformContext context) {
		this.context = context;
	}
}
