/*
 * Deletes dated backup directories older than a keep-days limit, once under the data backup
 * directory and once under the task backup directory, each with its own keep-days setting. A
 * directory whose name parses as yyyy-MM-dd is deleted once its date is at least that many days
 * old. Any other directory is searched recursively for such dated subdirectories. Deletion removes
 * only files ending in ".backup", and each attempt is logged.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CleanBackupDataEventUnit extends AbstractEventUnit {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final long dayMillisecond = 24 * 3600 * 1000L; // 一天毫秒数
	
	/**
	 * SimpleDateFormat is not thread-safe; this shared instance relies on AbstractEventUnit's
	 * running flag to keep process calls on this unit from overlapping.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
	
	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		TransferSystemConfig tcs = c.localConfig().getTransferSystemConfig();
		GlobalConfig gc = c.localConfig().getGlobalConfig();
		// 清除数据备份目录下的文件
		try {
			// Each root has its own try, so an error under the data backup directory still lets
			// the task backup directory be cleaned.
			process(c, new File(tcs.getBackupDataDir()), 
				gc.getBackupDataKeepDays());
		} catch (Exception error) {
			c.logConfig().getTransferLog().info(
					"[清扫备份数据]处理备份的数据异常", error);
		}
		
		// 清除任务备份目录下的文件
		 try {
			process(c, new File(tcs.getTaskBackupDir()), 
					gc.getBackupTaskKeepDays());
		} catch (Exception error) {
			c.logConfig().getTransferLog().info(
					"[清扫备份数据]处理备份的任务异常", error);
		}
	}

	@Override
	public int id() {
		return EPEventID.CLEAN_BACKUP_DATA;
	}
	
	/**
	 * Returns without action when dir is null, missing, or a plain file, so only existing
	 * directories are examined.
	 */
	private void process(PlatformContext c, File dir, int days) {
		if (dir == null) {
			return;
		}
		
		if (!dir.exists() || dir.isFile()) {
			return;
		}
		
		try {
			String dirName = dir.getName();
			// parse reads from the start of the name and ignores trailing characters. A name that
			// does not begin with the pattern throws, which sends control to the catch branch and
			// into the subdirectory search.
			Date dirDate = format.parse(dirName);
			long dirTime = dirDate.getTime();
			long cTime = (new Date()).getTime();
			
			// The parsed date is midnight in the default time zone. Example: days = 7 gives
			// 604,800,000 ms, so a directory dated exactly seven days before the current instant
			// gives time >= 0 and is deleted.
			long time = cTime - dayMillisecond * days - dirTime;
			if (time >= 0) {
				deleteDirectory(c, dir);
			}
		} catch (Exception e) {
			// 目录名不是日期时，继续检查其子目录
			File[] files = dir.listFiles();
			// Only subdirectories are descended into; loose files at a non-dated level are left
			// alone.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					process(c, files[i], days);
				}
			}
		}
	}
	
	/**
	 * Returns false for null, missing or directory arguments; otherwise it returns whatever
	 * File.delete reports.
	 */
	public boolean deleteFile(File file) {
		if (file == null || !file.exists() || file.isDirectory()) {
			return false;
		}
		
		return file.delete();
	}
	
	/**
	 * Deletes depth first: it recurses into subdirectories before trying to remove this directory
	 * itself.
	 */
	public void deleteDirectory(PlatformContext c, File dir) {
		if (dir == null) {
			return;
		}
		
		if (!dir.exists() || dir.isFile()) {
			return;
		}
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteDirectory(c, files[i]);
			} else {
				if(!files[i].getName().endsWith(".backup")){
					// Files at this level that were handled before the offending file stay
					// deleted, and the parent level continues with its remaining entries.
					return;	//文件命名不符合要求，谨慎起见不删除该目录文件夹
				}
				if (deleteFile(files[i])) {
					String msg = "[清扫备份数据]删除文件[%s]成功";
					msg = String.format(msg, files[i].getAbsolutePath());
					c.logConfig().getTransferLog().info(msg);
				} else {
					String msg = "[清扫备份数据]删除文件[%s]失败";
					msg = String.format(msg, files[i].getAbsolutePath());
					c.logConfig().getTransferLog().info(msg);
					
				}
				
			}
		}
		
		// File.delete removes only an empty directory, so this quietly fails when a non-".backup"
		// file was left inside; the result is not checked.
		dir.delete();
	}
	
}
