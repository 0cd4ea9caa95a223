package com.zennotec.exchangeplatform.filetransaction;

import com.zennotec.summer.component.dataexchange.io.DataSegment;

import java.io.File;
import java.io.IOException;

/**
 * 文件输出流，该流拥有文件完整性保护：
 * 1.初始化时先将旧文件备份到临时文件(带有.tmp后缀)，数据写入临时文件；
 * 2.关闭后删除原始文件，并将临时文件重命名为原始文件名，重命名失败则复制临时文件内容后再删除临时文件；
 */
public class TransationDataSegment {

	//实际文件写入流
	private DataSegment fileSegment = null;
	
	//初始指定的文件
	private File file = null;
	
	//写入临时文件
	private File backupFile = null;
	
	//备份操作
	private TransationFileUtil backupFileUtil = null;
	
	//备份文件后缀
	private String backupExtension = ".tmp";
	
	/**
	 * Writes go to fileName plus ".tmp"; the original is only replaced in close(). The size is
	 * passed unchanged to DataSegment.
	 */
	public TransationDataSegment(String fileName,int size) throws Exception{
		file = new File(fileName);
		//写入后的新文件
		String backupFileName = fileName + backupExtension;
		backupFile = new File(backupFileName);
		backupFileUtil = new TransationFileUtil(file, backupFile);
		initOutputStream(backupFileName,size);
	}
	
	/**
	 * 初始化备份文件
	 * @throws Exception
	 */
	private synchronized void initOutputStream(String filePath,int size) throws Exception{
		/**
		 * --将旧文件备份
		 */
		backupFileUtil.backup();
		// Must follow backup(), because this opens the same path that backup() has just filled
		// with the old content.
		fileSegment = new DataSegment(filePath,size);
	}
	public TransationDataSegment(String fileName) throws Exception{
		this(fileName, 0);
	}

	public synchronized void write(byte[] buff,int start,int length) throws IOException{
		fileSegment.write(buff, start, length);
	}
	
	/**
	 * 若备份文件无误则关闭则删除原始文件，并从新将备份文件写入到真实的地址。
	 * 若备份文件错误，则初始化时恢复原始文件
	 * @throws IOException
	 */
	public void close() throws IOException{
		//要最先关闭
		fileSegment.close();
		//备份
		if(backupFileUtil.deleteFile()){
			// Runs only when backup() succeeded and the original was deleted or was never a
			// regular file. A failed rename copies the temp file's content to the original's path
			// instead.
			backupFileUtil.updateBackupFile();
		}else{
			throw new IOException("Cannot replace file: " + file.getPath() + ", data remains in " + backupFile.getPath());
		}
	}
}
