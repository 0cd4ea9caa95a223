/*
 * Moves a large file that arrived with send data from the local FTP receive directory into the
 * directory given by the context's MDT utilities, and deletes it again on undo. does() returns
 * early for non-send data or for data without a mass file. It then rejects server file names that
 * carry path elements and checks three things before renaming: the source exists, the target
 * directory exists or can be created, and the target file is absent. On success it records the
 * target path and sets isRunFinishDoes, and undo() deletes that file only when both are set.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 大文件数据保存处理
 */
public class MtdDataSaveStackPiece extends AbstractStackPiece{
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	/**
	 * 创建的大文件路径(用于删除处理)
	 */
	private String filePath = null;
	
	public MtdDataSaveStackPiece(DataEntity dataEntity){
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		
		return "大文件数据保存处理";
	}

	@Override
	public void does() throws Exception {
		
		if(!this.dataEntity.isSendData()){
			// Non-send data has no large file to move, so the piece is skipped.
			this.ignore(this.doesRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		if(!sendData.isHasMassFile()){
			return;
		}
		
		// The name is appended directly to both the source and target directories, so separators
		// and . or .. are refused to keep it from pointing elsewhere.
		if(hasPathElements(sendData.getServerFileName())){
			final String msg = "接收处理栈片[%s]运行时[%s]大文件名称[%s]无效数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(), this.doesRuntime, sendData.getServerFileName(), dMsg));
		}
		
		String dir = this.destConfig.getLocalFtpRealPath();
		// The incoming file carries a [MDT] prefix and the saved file drops it; for server name
		// a.dat, <dir>[MDT]a.dat is moved to <realDir>a.dat. No separator is inserted, so dir and
		// realDir must already end with one.
		String name = "[MDT]" + sendData.getServerFileName();
		String path = dir + name;
		File mdtFile = new File(path);
		if(!mdtFile.exists()){
			final String msg = "接收处理栈片[%s]运行时[%s]处理大文件[%s]不存在数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(), this.doesRuntime, path, dMsg));
		}
		
		String realDir = this.context.getMdtUtils().getAbsoluteDir();
		String realMDTPath = realDir + sendData.getServerFileName();
		File mDateDir = new File(realDir);
		if(!mDateDir.exists()){
			// mkdir creates only the last directory level, so the parent of realDir must already
			// exist or the piece throws.
			if(!mDateDir.mkdir()){
				final String msg = "接收处理栈片[%s]运行时[%s]处理大文件[%s]保存目录[%s]不存在数据信息[%s]";
				String dMsg = sendData.getDataMsg();
				throw new Exception(String.format(msg, this.name(), this.doesRuntime, path, realDir, dMsg));
			}
		}
		
		File destFile = new File(realMDTPath);
		// An existing target file is never overwritten; the piece throws instead.
		if(destFile.isFile() && destFile.exists()){
			final String msg = "接收处理栈片[%s]运行时[%s]处理大文件[%s]保存目标文件[%s]已存在数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(), this.doesRuntime, path, realMDTPath, dMsg));
		}
		
		if(DataUtil.renameTo(path, realMDTPath)){
			final String msg = "接收处理栈片[%s]运行时[%s]处理大文件[%s]保存目标文件[%s]成功数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			sysLog.debug(String.format(msg, this.name(), this.doesRuntime, path, realMDTPath, dMsg));
			// Recording the path is what lets undo delete the moved file; without it undo skips
			// the delete.
			this.filePath = realMDTPath;
			this.isRunFinishDoes = true;
		}else{
			final String msg = "接收处理栈片[%s]运行时[%s]处理大文件[%s]保存目标文件[%s]失败数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(), this.doesRuntime, path, realMDTPath, dMsg));
		}
		
	}

	/**
	 * 文件名称是否包含目录信息
	 */
	private static boolean hasPathElements(String name){
		// A null name counts as having no path elements.
		if(name == null){
			return false;
		}
		return name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| ".".equals(name) || "..".equals(name);
	}

	@Override
	public void undo() {
		if(!this.dataEntity.isSendData()){
			this.ignore(this.undoRuntime);;
			return;
		}
		
		// Undo skips the delete when does returned early, threw before the rename, or left no
		// path.
		if(!this.isRunFinishDoes || StringUtils.isBlank(this.filePath)){
			this.ignoreNoRunOk(this.undoRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		// A failed delete is only logged, so undo never throws.
		if(DataUtil.deleteFile(this.filePath)){
			final String msg = "接收处理栈片[%s]运行时[%s]撤销移除大文件[%s]成功数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			sysLog.debug(String.format(msg, this.name(), this.undoRuntime, this.filePath, dMsg));
		}else{
			final String msg = "接收处理栈片[%s]运行时[%s]撤销移除大文件[%s]失败数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			sysLog.error(String.format(msg, this.name(), this.undoRuntime, this.filePath, dMsg));
		}
		
	}

}
