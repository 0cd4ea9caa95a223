/*
 * Represents a removable drive identified by a single root letter. The drive counts as valid only
 * when its certificate file exists at the drive root. In that case the constructor creates the
 * data, backup and log directories and stores the paths returned for them. Each instance creates
 * its own handler, which is bound back to this disk.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;
import com.zennotec.transferplatform.io.DataUtil;

import java.io.File;

/**
 * 闪存
 */
public class UsbFlashDisk implements IDisk {
	
	// 平台上下文
	protected PlatformContext context;
	
	// 盘认证文件
	protected String diskCertFile = "EPCert.xml";
	
	// 根盘符
	protected String root = null;
	
	// 数据根目录
	protected String dataRootPath = null;
	
	// 数据备份根目录
	protected String dataBackupRootPath = null;
	
	// 日志根目录
	protected String logPath = null;
	
	// 认证文件路径
	protected String certPath = null;
	
	private IDiskHandler handler;
	
	public UsbFlashDisk(PlatformContext context, String root) {
		this.context = context;
		this.root = root;
		this.handler = new UsbFlashDiskHandler(context, this);
		// certPath must be set before valid() runs, because valid() checks that path; root "E"
		// gives "E:" + separator + "EPCert.xml".
		certPath = root + ":" + File.separator + this.diskCertFile;
		if (valid()) {
			init();
		}
	}
	
	/**
	 * This and the other path getters return null when init never ran, which happens when the
	 * certificate file was missing at construction.
	 */
	public String getLogPath() {
		return logPath;
	}
	
	public String getDataRootPath() {
		return dataRootPath;
	}
	
	public String getDataBackupRootPath() {
		return dataBackupRootPath;
	}
	
	public String root() {
		return root;
	}
	
	public String getCertPath() {
		return certPath;
	}
	
	public DiskType type() {
		return DiskType.USB_FLASH_DISK;
	}
	
	public boolean valid() {
		if (DataUtil.isFileAndExist(certPath)) {
			return true;
		}
		return false;
	}
	
	public IDiskHandler handler() {
		return handler;
	}
	
	public void init() {
		dataRootPath = root + ":" + File.separator + "EP_DATA";
		// The path returned by createDir replaces the built one, so the getters report whatever
		// createDir yields.
		dataRootPath = context.getWorkRoot().createDir(dataRootPath);
		dataBackupRootPath = root + ":" + File.separator + "EP_DATA_BACKUP";
		dataBackupRootPath = context.getWorkRoot().createDir(dataBackupRootPath);
		logPath = root + ":" + File.separator + "EP_LOG";
		logPath = context.getWorkRoot().createDir(logPath);
	}
}
