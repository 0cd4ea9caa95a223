/*
 * Opens a file for read-write without truncating it, seeks to a start offset, and writes bytes one
 * after another from there until closed.
 */
package com.zennotec.summer.component.dataexchange.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件片段写入：打开已有文件（不截断），从指定位置开始顺序写入。
 */
public class DataSegment {

	private final RandomAccessFile file;

	/**
	 * @param filePath 文件路径
	 * @param size 开始写入的位置
	 */
	public DataSegment(String filePath, int size) throws IOException {
		file = new RandomAccessFile(filePath, "rw");
		// Seeking past the end is allowed; the file grows once bytes are written there.
		file.seek(size);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	public void close() throws IOException {
		file.close();
	}
}
