/*
 * Sweeps the local FTP root for stale temporary files in two passes. The first walks the whole
 * tree and deletes files whose names start with "[MDT]" or "copy_" or end with ".ftp!". The second
 * looks only at the top level of the "tmp" subfolder and deletes files starting with "[TMP]". In
 * both passes a file must be unmodified for longer than timeOut; every deletion result is logged,
 * and an error in one pass is logged without skipping the other.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CleanTempDataEventUnit extends AbstractEventUnit {
	/**
	 * 24 * 3600 * 1000 = 86,400,000 (one day in ms) is computed in int, which still fits, and is
	 * then widened to long. The field is public and mutable, so callers can change the window.
	 */
	public long timeOut = 24 * 3600 * 1000;

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		String path = c.localConfig().getDestConfig().getLocalFtpRealPath();

		try {
			String msg = "[开始清扫[" + path + "]文件夹下临时数据]";
			c.logConfig().getTransferLog().info(msg);
			deleteTempFile(c, new File(path));
			
			msg = "[结束清扫[" + path + "]文件夹下临时数据]";
			c.logConfig().getTransferLog().info(msg);
		} catch (Throwable error) {
			String msg = "[异常清扫[" + path + "]文件夹下临时数据]";
			c.logConfig().getTransferLog().error(msg, error);
		}
		
		// 清扫tmp文件夹下的临时数据
		path = c.localConfig().getDestConfig().getLocalFtpRealPath() 
			+ "tmp" + File.separator;
		try {
			String msg = "[开始清扫[" + path + "]文件夹下临时数据]";
			c.logConfig().getTransferLog().info(msg);
			deleteTmpTempFile(c, new File(path));
			
			msg = "[结束清扫[" + path + "]文件夹下临时数据]";
			c.logConfig().getTransferLog().info(msg);
		} catch (Throwable error) {
			String msg = "[异常清扫[" + path + "]文件夹下临时数据]";
			c.logConfig().getTransferLog().error(msg, error);
		}

		
	}
	
	private void deleteTempFile(PlatformContext context, File file) {
		// listFiles returns null when the path is not a directory or cannot be read, so a missing
		// root ends the pass without error.
		File[] list = file.listFiles();
		if (list == null) {
			return;
		}
		
		// The current time is read once per directory level and shared by every file at that
		// level.
		long c = System.currentTimeMillis();
		for (File f : list) {
			if (f.isFile()) {
				long t = f.lastModified();
				String fileName = f.getName();
				boolean isTempFile = fileName.startsWith("[MDT]") 
					|| fileName.startsWith("copy_") || fileName.endsWith(".ftp!");
				// Both the age and the name must match. Example: a file last modified at t is
				// deleted only when now > t + 86,400,000, so a file exactly one day old is kept.
				if ((c > t + timeOut) && isTempFile) {
					// deleteQuietly reports failure as false instead of throwing, so one
					// undeletable file does not stop the sweep.
					if (FileUtils.deleteQuietly(f)) {
						String msg = "[清扫临时数据]删除文件[%s]成功";
						msg = String.format(msg, f.getAbsolutePath());
						context.logConfig().getTransferLog().info(msg);
					} else {
						String msg = "[清扫临时数据]删除文件[%s]失败";
						msg = String.format(msg, f.getAbsolutePath());
						context.logConfig().getTransferLog().info(msg);
					}
				}
			}
			
			// This recurses into every subdirectory, including "tmp", but only the three name
			// patterns above are removed there.
			if (f.isDirectory()) {
				deleteTempFile(context, f);
			}
		}
		
	}
	
	private void deleteTmpTempFile(PlatformContext context, File file) {
		File[] list = file.listFiles();
		if (list == null) {
			return;
		}
		
		long c = System.currentTimeMillis();
		for (File f : list) {
			// This pass does not recurse; files in subfolders of "tmp" are never examined.
			if (f.isFile() && f.getName().startsWith("[TMP]")) {
				long t = f.lastModified();
				if (c > t + timeOut) {
					if (FileUtils.deleteQuietly(f)) {
						String msg = "[清扫临时数据]删除文件[%s]成功";
						msg = String.format(msg, f.getAbsolutePath());
						context.logConfig().getTransferLog().info(msg);
					} else {
						String msg = "[清扫临时数据]删除文件[%s]失败";
						msg = String.format(msg, f.getAbsolutePath());
						context.logConfig().getTransferLog().info(msg);
					}
				}
			}
		}
	}
	
	@Override
	public int id() {
		return EPEventID.CLEAN_TEMP_DATA;
	}

}
