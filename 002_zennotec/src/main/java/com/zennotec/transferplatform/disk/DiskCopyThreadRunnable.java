/*
 * Worker step for the offline ferry thread. Each handle call waits and returns when there is no
 * usable DiskManager or no working disk; otherwise it runs the disk handler's write and then its
 * read.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;

public class DiskCopyThreadRunnable extends AbstractThreadRunnable {
	
	public DiskCopyThreadRunnable(PlatformContext context) {
		super(context);
	}

	@Override
	public String getId() {
		return "DiskCopyThread";
	}

	@Override
	public String getName() {
		return "离线数据摆渡线程";
	}

	@Override
	public void handle() {
		DiskManager diskManager = context.getDiskManager();
		
		if (diskManager == null || !diskManager.isCanWork()) {
			waitForMoment();
			return;
		}
		
		IDisk disk = diskManager.getCurrentWorkingDisk();
		
		if (disk == null) {
			waitForMoment();
			return;
		}

		IDiskHandler handler = disk.handler();
		handler.write();
		handler.read();
	}

}
