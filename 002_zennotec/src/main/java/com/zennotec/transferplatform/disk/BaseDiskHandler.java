/*
 * Shared base for removable-disk handlers that walk a directory tree and import XML data files.
 * The constructor pulls transfer, key and log settings from the local config. scanFile recurses
 * through directories and mirrors each one under a target root through the work root's createDir.
 * Each file whose name ends in "XML" goes to copyData, which parses it into a DataEntity and runs
 * three stack pieces in order. burn, backup and isBurn return inactive defaults for subclasses to
 * override.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.autocopy.AutoCopyCompleteStackPiece;
import com.zennotec.transferplatform.stack.autocopy.AutoCopyDataStackPiece;
import com.zennotec.transferplatform.stack.autocopy.AutoCopyMtdStackPiece;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class BaseDiskHandler implements IDiskHandler {

	protected TransferSystemConfig tsConfig;
	protected EPkeyConfig epKeyConfig;
	protected Logger log;
	protected PlatformContext context;

	public BaseDiskHandler(PlatformContext context) {
		this.context = context;
		tsConfig = this.context.localConfig().getTransferSystemConfig();
		epKeyConfig = this.context.localConfig().getEpKeyConfig();
		log = this.context.logConfig().getTransferLog();
	}

	protected void scanFile(File file, String dataRootPath,
			String currentPlatformName) {
		if (file == null) {
			return;
		}
		if (file.isFile()) {
			String fileName = file.getName();
			// The suffix test is case-sensitive, so a name ending in lowercase "xml" is skipped.
			if (!fileName.endsWith("XML")) {
				return;
			}
			copyData(file, dataRootPath);
		} else if (file.isDirectory()) {
			File[] offLineFiles = file.listFiles();
			// The name is appended with no separator in between, so dataRootPath must already end
			// with one.
			String dirPath = dataRootPath + file.getName();

			// 如果是直接扫描到本平台发送盘
			if (file.getName().equals(
					currentPlatformName + "_src")) {
				return;
			}
			dirPath = context.getWorkRoot().createDir(dirPath);

			for (int i = 0; i < offLineFiles.length; i++) {
				scanFile(offLineFiles[i], dirPath, currentPlatformName);
			}
		}
	}

	protected void copyData(File file, String rootPath) {
		StackRunner runner = new StackRunner(context);

		try {
			byte[] data = ByteUtil.FileToByteArray(file);
			DataEntity dataEntity = new DataEntity();

			dataEntity.parse(data);
			// The metadata, data and completion pieces run in this order; a new runner per call
			// means undo only ever sees this file's pieces.
			runner.run(new AutoCopyMtdStackPiece(file, dataEntity, rootPath));
			runner.run(new AutoCopyDataStackPiece(file, rootPath));
			runner.run(new AutoCopyCompleteStackPiece(file, dataEntity));
			String msg = "自动拷贝处理文件[%s]成功";
			msg = String.format(msg, file.getAbsoluteFile());
			log.info(msg);
		} catch (Exception e) {
			// Errors are logged and not rethrown, so one bad file does not stop the rest of the
			// scan.
			runner.undo();
			String msg = "自动拷贝处理文件[%s]失败";
			msg = String.format(msg, file.getAbsoluteFile());
			log.error(msg, e);
		}
	}

	/**
	 * 刻录，返回0表示未刻录；只有光盘处理器会刻录
	 */
	public int burn() {
		return 0;
	}

	/**
	 * 备份待刻录的数据；默认没有需要备份的内容
	 */
	public void backup() throws Exception {
	}

	/**
	 * 是否需要刻录；默认不需要
	 */
	public boolean isBurn() {
		return false;
	}
}
