package com.zennotec.exchangeplatform.filetransaction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件输出流，该流拥有文件完整性保护：
 * 1.初始化时先将旧文件备份到临时文件(原文件名加指定后缀)，数据写入临时文件；
 * 2.关闭后删除原始文件，并将临时文件重命名为原始文件名，重命名失败则复制临时文件内容后再删除临时文件；
 */
public class TransationFileOutputStream extends OutputStream {

	//实际文件写入流
	OutputStream fos = null;
	
	//初始指定的文件
	private File file = null;
	
	//写入临时文件
	private File backupFile = null;
	
	//备份操作
	private TransationFileUtil backupFileUtil = null;
	
	//是否已关闭
	private boolean closed = false;
	
	/**
	 * This is the same scheme as TransationDataSegment, but the caller chooses the suffix. For
	 * example, "a.dat" with ".bak" writes to "a.dat.bak".
	 */
	public TransationFileOutputStream(String fileName,
			String backupExtension) throws Exception{
		file = new File(fileName);
		//写入后的新文件
		String backupFileName = fileName + backupExtension;
		backupFile = new File(backupFileName);
		backupFileUtil = new TransationFileUtil(file, backupFile);
		initOutputStream();
	}
	
	/**
	 * 初始化备份文件
	 * @throws Exception
	 */
	private void initOutputStream() throws Exception{
		/**
		 * --将旧文件备份
		 */
		backupFileUtil.backup();
		// FileOutputStream truncates the copy just made, so the temp file holds only the new data.
		fos = new BufferedOutputStream(new FileOutputStream(backupFile));
	}

	@Override
	public void write(int b) throws IOException{
		try{
			fos.write(b);
		} catch (IOException e) {
			throw e;
		}
	}

	@Override
	public void write(byte[] b) throws IOException  {
		fos.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		fos.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		fos.flush();
	}

	/**
	 * 若备份文件无误则关闭则删除原始文件，并从新将备份文件写入到真实的地址。
	 * 若备份文件错误，则初始化时恢复原始文件
	 * @throws IOException
	 */
	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		//要最先关闭
		fos.close();
		//备份
		if(backupFileUtil.deleteFile()){
			// Runs only when backup() finished and the original was deleted or absent. A failed
			// rename copies the new data to the original's path instead.
			backupFileUtil.updateBackupFile();
		}else{
			throw new IOException("Cannot replace file: " + file.getPath() + ", data remains in " + backupFile.getPath());
		}
	}
}
