/*
 * Copies a pseudo-link file and then its .md5 companion from the source folder into the work
 * directory, giving save a matching .ftp! path for each copy; undo deletes both copies once the
 * first copy has succeeded.
 */
package com.zennotec.transferplatform.stack.autocopy;

import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.io.File;

/**
 * 功能描述：拷贝发送信息文件(公共通用类)
 */

public class AutoCopyDataStackPiece extends AbstractStackPiece {

	/**
	* 将拷贝的伪文件
	*/
	private File file = null;

	private String workDir = null;

	// 记录保存后的路径
	private String tempFilePath = null;
	
	// 记录保存后的MD5路径
	private String tempFileMd5Path = null;

	public AutoCopyDataStackPiece(File file, String workDir) {
		this.file = file;
		this.workDir = workDir;
	}

	@Override
	protected String pieceName() {
		return "自动拷贝离线发送信息文件";
	}

	public void does() throws Exception {
		String path = file.getAbsolutePath();
		// workDir is joined without a separator, so it must end with one; e.g. workDir /w/ and
		// file a.dat give /w/a.dat.
		tempFilePath = workDir + file.getName();
		//保存文件dat数据到工作区
		if (!save(path, tempFilePath, tempFilePath + ".ftp!")) {
			String msg = "自动拷贝离线发送数据处理栈片["+"%s]运行时["+"%s]"
					+ "文件["+"%s]保存失败！";
			msg = String.format(msg, name(), doesRuntime, path);
			throw new Exception(msg);
		}
		// Raised right after the data copy, so a failed .md5 copy still lets undo delete the data
		// copy, while tempFileMd5Path stays unset in that case.
		isRunFinishDoes = true;
		if (!save(path + ".md5", tempFilePath + ".md5", tempFilePath+".md5"+".ftp!")) {
			String msg = "自动拷贝离线发送数据处理栈片["+"%s]运行时["+"%s]"
					+ "文件["+"%s]保存失败！";
			msg = String.format(msg, name(), doesRuntime, path + ".md5");
			throw new Exception(msg);
		}
		tempFileMd5Path =  tempFilePath + ".md5";
	}

	public void undo() {
		if (!isRunFinishDoes) {
			ignoreNoRunOk(undoRuntime);
			return;
		}
		//删除保存到工作区的文件
		DataUtil.deleteFile(tempFilePath);
		DataUtil.deleteFile(tempFileMd5Path);
	}
}
