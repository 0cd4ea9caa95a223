/*
 * Holds a target file and its sibling copy and carries out the copy-and-swap steps used by the
 * transactional streams. backup copies the target into the sibling and sets isBackup. deleteFile
 * removes the target only when isBackup is set. updateBackupFile then moves the sibling onto the
 * target, so backup must run before the other two.
 */
package com.zennotec.exchangeplatform.filetransaction;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class TransationFileUtil {

	//初始指定的文件
	private File file = null;
	
	//写入临时文件
	private File backupFile = null;
	
	//备份是否成功
	private boolean isBackup = false;
	
	public TransationFileUtil(File file, File backupFile) {
		this.file = file;
		this.backupFile = backupFile;
	}

	public void restore() throws IOException{
		if(backupFile.exists())
		FileUtils.copyFile(backupFile, file);
	}
	public void backup() throws Exception{
		//源文件存在则执行备份
		if(file.exists()){
			if(!backupFile.exists() || !backupFile.isDirectory() ) backupFile.createNewFile();
			try {
				FileUtils.copyFile(file, backupFile);
				//备份完成
				isBackup = true;
			} catch (Exception e) {
				throw e;
			}
		}else{
			// A missing target counts as backed up, so a later deleteFile goes ahead and the new
			// data simply becomes the file.
			isBackup = true;
		}
	}
	
	public boolean deleteBackupFile(){
		return FileUtils.deleteQuietly(backupFile);
	}
	
	/**
	 * 删除文件，备份才有效
	 * @return 未备份返回false；若是文件则返回删除结果，否则不删除并返回true
	 */
	public boolean deleteFile(){
		boolean deleteFlag = true;
		// Without a successful backup the target is kept and false is returned, which makes the
		// stream close methods throw.
		if(!isBackup)  return false;
		//删除文件
		if(!file.isDirectory() && file.isFile() && file.exists()){
			deleteFlag =  FileUtils.deleteQuietly(file);
		}
		return deleteFlag;
	}
	public void updateBackupFile() throws IOException{
		boolean success = backupFile.renameTo(file);
		//有可能因为异常而重命名失败，若重命名失败则复制内容后再删除备份文件
		if(!success){
			FileUtils.copyFile(backupFile, file);
			deleteBackupFile();
		}
	}
}
