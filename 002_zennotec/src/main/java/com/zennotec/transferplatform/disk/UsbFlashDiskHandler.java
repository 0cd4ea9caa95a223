/*
 * Copies data between a USB flash disk and the local offline directories, scanning files with the
 * base handler's scanFile.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;

import java.io.File;

public class UsbFlashDiskHandler extends BaseDiskHandler {

	private UsbFlashDisk disk = null;
	
	public UsbFlashDiskHandler(PlatformContext context, UsbFlashDisk disk) {
		super(context);
		this.disk = disk;
	}
	
	public void read() {
		try {
			String epName = epKeyConfig.getEPName();
			String toPath = tsConfig.getOfflineReceiveDataDir();
			// read copies from the disk's data root into the offline receive directory, passing
			// the EP name to scanFile.
			File file = new File(disk.getDataRootPath());
			scanFile(file, toPath, epName);
		} catch (Exception e) {
			log.error("闪存自动拷贝离线接收数据异常", e);
		}
	}
	
	public void write() {
		try {	
			String epName = epKeyConfig.getEPName();
			String toPath = disk.getDataRootPath() + epName + "_src";
			// The target combines the disk data root, the EP name and the suffix "_src". Any
			// exception is logged and not rethrown.
			toPath = context.getWorkRoot().createDir(toPath);
			File file = new File(tsConfig.getOfflineSendDataDir());
			scanFile(file, toPath, null);
		} catch (Exception e) {
			log.error("闪存自动拷贝离线发送数据异常", e);
		}
	}
}
