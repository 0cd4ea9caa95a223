/*
 * Static helpers that move bytes between streams and files through the transaction-aware file
 * streams, each opened with the shared ".tmp" backup extension. The two read methods only open
 * streams and return them, so the caller must close them. The two write methods drain a caller's
 * stream in 1024-byte chunks and close only the file stream they opened.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.exchangeplatform.filetransaction.TransationDataSegment;
import com.zennotec.exchangeplatform.filetransaction.TransationFileInputStream;
import com.zennotec.exchangeplatform.filetransaction.TransationFileOutputStream;
import com.zennotec.summer.component.dataexchange.io.SegmentInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 数据保存相关工具方法封装类
 * 封装了对文件读写手段
 * 
 */
public class DataStoreUtils {
	private static final int BUFFERSIZE = 1024;
	private static String backupExtension = ".tmp";

	/**
	 * @param filePath
	 *            文件的路径
	 * @param offset
	 *            从哪个位置开始读
	 * @param length
	 *            读取文件的长度
	 */
	public static InputStream read(String filePath, int offset, int length)
			throws Exception {
		TransationFileInputStream fis = new TransationFileInputStream(filePath,
				backupExtension);
		// The segment is bounded by offset and offset + length, e.g. offset 100 and length 50 give
		// end 150; the sum is int arithmetic, so totals above Integer.MAX_VALUE wrap negative.
		int end = offset + length;
		SegmentInputStream sis = new SegmentInputStream(offset, end, fis);
		return sis;
	}

	/**
	 * @param filePath
	 *            文件的路径
	 * @param in
	 *            需要写入的流
	 * @param offset
	 *            写入位置
	 * @param length
	 *            写入数据长度
	 */
	public static void write(String filePath, InputStream in, int offset,
			int length) throws Exception {
		// Reads from in are capped to its first length bytes, so extra input is left unread; the
		// file position comes from offset instead.
		SegmentInputStream sis = new SegmentInputStream(0, length, in);
		int size = 0;
		byte[] data = new byte[BUFFERSIZE];
		TransationDataSegment ds = null;
		try {
			ds = new TransationDataSegment(filePath, offset);
			// The loop stops at the first read that returns zero or -1.
			while ((size = sis.read(data)) > 0) {
				ds.write(data, 0, size);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (ds != null) {
				ds.close();
			}
		}

	}

	/**
	 * 删除某个文件
	 * 
	 * @param filePath
	 * @throws Exception
	 */
	public static void remove(String filePath) throws Exception {
		File file = new File(filePath);
		if (!file.exists()) {
			throw new FileNotFoundException("fileNotFind "
					+ file.getAbsolutePath());
		}
		// deleteQuietly also removes directories with their contents and reports failure as false,
		// which is turned into an IOException here.
		if (!FileUtils.deleteQuietly(file)) {

			throw new IOException("delete file error " + file.getAbsolutePath());
		}
	}

	/**
	 * 读取某个文件的conetnt
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static InputStream read(String filePath) throws Exception {
		TransationFileInputStream fis = new TransationFileInputStream(filePath,
				backupExtension);
		return fis;
	}

	/**
	 * 指定某个文件的content
	 * 
	 * @param filePath
	 * @param in
	 * @throws Exception
	 */
	public static void write(String filePath, InputStream in) throws Exception {
		byte[] data = new byte[BUFFERSIZE];
		TransationFileOutputStream fos = null;
		int size = 0;
		try {
			fos = new TransationFileOutputStream(filePath, backupExtension);
			while ((size = in.read(data)) > 0) {
				fos.write(data, 0, size);
				fos.flush();
			}
			// Closing inside the try lets a close failure reach the caller, while closeQuietly in
			// finally covers the failure path; the caller's stream is never closed here.
			fos.close();
		} catch (Exception e) {
			throw e;
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}
}
