/*
 * Opens a buffered read stream over a file, first recovering the file from its sibling copy (the
 * file name plus the given suffix) when the file is missing. Recovery copies the sibling over the
 * file and then deletes the sibling. After that, every read, skip, available and mark call
 * delegates to the buffered stream.
 */
package com.zennotec.exchangeplatform.filetransaction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 该流拥有文件完整性保护：
 * 若源文件不存在，则会从备份文件进行恢复，并删除备份文件；
 */
public class TransationFileInputStream extends InputStream {

	InputStream fis = null;
	
	private File file = null;
	
	//写入临时文件
	private File backupFile = null;
	
	//备份操作
	private TransationFileUtil backupFileUtil = null;
	
	public TransationFileInputStream(String fileName,
			String backupExtension) throws IOException{
		file = new File(fileName);
		backupFile = new File(fileName + backupExtension);
		backupFileUtil = new TransationFileUtil(file, backupFile);
		initInputStream();
	}

	private void initInputStream() throws IOException{
		// Recovery runs only when the target is absent or is not a regular file. An existing file
		// is read as it is, and any leftover sibling copy stays where it is.
		if(!file.exists() || !file.isFile()){
			//尝试恢复
			if(backupFile.exists() && backupFile.isFile()){
				backupFileUtil.restore();
				backupFileUtil.deleteBackupFile();
			}else{
				String msg = "File not find [%s]";
				// The error is thrown only when neither the file nor a usable sibling copy exists.
				throw new FileNotFoundException(String.format(msg, file.getAbsolutePath()));
			}
		}
		fis = new BufferedInputStream(new FileInputStream(file));
	}
	
	public int read() throws IOException {
		try {
			return fis.read();
		} catch (IOException e) {
			throw e;
		}
	}

	public int read(byte[] b) throws IOException {
		return fis.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return fis.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return fis.skip(n);
	}

	public int available() throws IOException {
		return fis.available();
	}

	public synchronized void mark(int readlimit) {
		fis.mark(readlimit);
	}

	@Override
	public synchronized void reset() throws IOException {
		fis.reset();
	}

	public boolean markSupported() {
		return fis.markSupported();
	}

	/**
	 * 关闭底层输入流
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Exceptions raised while closing are swallowed, so callers never see a failure from
		// close.
		IOUtils.closeQuietly(fis);
	}

}
