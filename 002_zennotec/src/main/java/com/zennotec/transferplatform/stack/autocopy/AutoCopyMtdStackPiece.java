/*
 * When the entity has a mass file, copies its [MDT]-prefixed file and .md5 companion from an mdt
 * folder beside the pseudo-link file into an mdt folder under the work directory. Without a mass
 * file, does does nothing and leaves isRunFinishDoes unset, so undo only records a skip. Undo
 * deletes whichever saved copies were recorded.
 */
package com.zennotec.transferplatform.stack.autocopy;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.io.File;

/**
 * 功能描述：拷贝发送大文件
 */

public class AutoCopyMtdStackPiece extends AbstractStackPiece {

	/**
	* 拷贝的离线自动拷贝伪文件
	*/
	private File file = null;
	
	/**
	 * 离线实体数据
	 */
	private DataEntity dataEntity;
	
	/**
	 * 临时MTD文件路径
	 */
	private String tempMtdFilePath = null;
	
	/**
	 * 临时MTD文件MD5路径
	 */
	private String tempMtdFileMd5Path = null;
	
	/**
	 * 工作区路径
	 */
	private String workDir = null;

	public AutoCopyMtdStackPiece(File file,DataEntity dataEntity,String workDir) {
		this.file = file;
		this.dataEntity = dataEntity;
		this.workDir = workDir;
	}

	@Override
	protected String pieceName() {
		return "自动拷贝离线发送大文件";
	}

	public void does() throws Exception {
		if(dataEntity.isHasMassFile()){
			//具有大文件
			String path = file.getAbsolutePath();
			//获得对应mtd文件名称
			String mtdFileName = "[MDT]" + dataEntity.getMassFileName();
			File pFile = file.getParentFile();
			String pPath = "";
			if(pFile != null && pFile.exists()){
				pPath = pFile.getAbsolutePath();
			}
			// E.g. parent /in and mass file name x.bin give /in/mdt/[MDT]x.bin; a missing parent
			// gives /mdt/[MDT]x.bin.
			String mtdFilePath = pPath +File.separatorChar+"mdt"+File.separatorChar + mtdFileName;
			String mtdFileSavePath = workDir +"mdt";
			//变更保存路径下
	        mtdFileSavePath = context.getWorkRoot().createDir(mtdFileSavePath)+ mtdFileName;
			if (!save(mtdFilePath, mtdFileSavePath, mtdFileSavePath + ".ftp!")) {
				String msg = "自动拷贝离线发送数据处理栈片["+"%s]运行时["+"%s]"
						+ "文件["+"%s]对应的大文件实体["+"%s]保存失败！";
				msg = String.format(msg, name(), doesRuntime, path, mtdFilePath);
				throw new Exception(msg);
			}
			// Raised before the .md5 copy, so if that copy fails undo still removes the mass file
			// copy already saved.
			isRunFinishDoes = true;
			tempMtdFilePath = mtdFileSavePath;
			if(!save(mtdFilePath + ".md5",mtdFileSavePath + ".md5",mtdFileSavePath+".md5"+".ftp!")){
				String msg = "自动拷贝离线发送数据处理栈片["+"%s]运行时["+"%s]"
						+ "文件["+"%s]对应的大文件实体MD5["+"%s]保存失败！";
				msg = String.format(msg, name(), doesRuntime, path, mtdFilePath + ".md5");
				throw new Exception(msg);
			}
			tempMtdFileMd5Path= mtdFileSavePath + ".md5";
		}
	}

	public void undo() {
		if (!isRunFinishDoes) {
			ignoreNoRunOk(undoRuntime);
			return;
		}
		//删除拷贝到工作区的大文件的文件
		DataUtil.deleteFile(tempMtdFilePath);
		DataUtil.deleteFile(tempMtdFileMd5Path);
	}

}
