/*
 * Last step of an auto-copy. It deletes the source pseudo-link file and its .md5 companion. When
 * the entity carries a mass file, it also deletes the [MDT]-prefixed copy and its .md5 in an mdt
 * folder beside the source. Deleted files are not restored, so undo brings nothing back.
 */
package com.zennotec.transferplatform.stack.autocopy;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.io.File;

/**
 * 功能描述：完成自动拷贝文件伪链接(公共通用类)
 *
 */

public class AutoCopyCompleteStackPiece extends AbstractStackPiece {

	/**
	* 自动拷贝伪文件
	*/
	private File file = null;
	
	/**
	 * 离线数据实体
	 */
	private DataEntity dataEntity;
	
	public AutoCopyCompleteStackPiece(File file,DataEntity dataEntity) {
		this.file = file;
		this.dataEntity = dataEntity;
	}
	
	
	@Override
	protected String pieceName() {
		return "离线数据自动拷贝完成";
	}

	/**
	 * 保存数据如果出错抛出Exception
	 */
	public void does() throws Exception {	
		//删除伪链接文件
		DataUtil.deleteFile(file);
		DataUtil.deleteFile(file.getAbsolutePath() + ".md5");
		if(dataEntity.isHasMassFile()){
			String mtdFileName = "[MDT]" + dataEntity.getMassFileName();
			File pFile = file.getParentFile();
			// When the source has no existing parent folder, pPath stays empty and the path
			// becomes rooted at the separator, e.g. /mdt/[MDT]name for a mass file named name.
			String pPath = "";
			if(pFile != null && pFile.exists()){
				pPath = pFile.getAbsolutePath();
			}
			String mtdFilePath = pPath +File.separatorChar+"mdt"+File.separatorChar + mtdFileName;
			//删除对应的大文件相关的临时交换存储区的内容
			DataUtil.deleteFile(mtdFilePath);
			DataUtil.deleteFile(mtdFilePath + ".md5");
		}
	}

	/**
	 * 撤销数据不用抛出Exception，由父类进行
	 */
	public void undo() {
		if(!isRunFinishDoes){
			//若未运行成功，则认为无需后续操作
			ignoreNoRunOk(undoRuntime);
			return;
		}
		//由于无法把文件伪链接文件补回去，此处无法实现
	}

}
