/*
 * Packs a byte array into a ZIP stream with a single entry and unpacks it again. compressData
 * writes the whole input as one entry into an in-memory ZipOutputStream; decompressData joins the
 * contents of every entry it finds. Both return null when an IOException occurs. The other static
 * methods read a whole file into memory, put it through compression and Base64 encoding and back
 * in different orders, print sizes and elapsed milliseconds, and write the result to a fixed local
 * path.
 */
package com.zennotec.exchangeplatform.epclient.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.axis.encoding.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据的zip压缩与解压缩工具
 */
public class Compression {

	/**
	 * The copy buffer is 1024 * 10 = 10,240 bytes.
	 */
	private static final int bufSize = 1024 * 10;
	/**
	 * Each call preallocates 5 * 1024 * 1024 = 5,242,880 bytes of output capacity, whatever the
	 * input size; the stream grows beyond that if needed.
	 */
	private static final int init_size = 1024 * 1024 * 5;
	private static final Log logger = LogFactory.getLog(Compression.class);

	/**
	 * 禁止初始化
	 */
	private Compression() {
	}

	/**
	 * 压缩
	 * 
	 * @param data data
	 * @return byte
	 */
	public static byte[] compressData(byte[] data) {
		byte[] result = null;
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		ByteArrayOutputStream os = new ByteArrayOutputStream(init_size);
		ZipOutputStream compressor = null;
		try {
			compressor = new ZipOutputStream(os);
			// The entry name is fixed, and decompressData ignores entry names.
			ZipEntry entry = new ZipEntry("DummyFileName");
			compressor.putNextEntry(entry);
			byte[] buf = new byte[bufSize];
			int num;
			while ((num = is.read(buf, 0, buf.length)) != -1) {
				compressor.write(buf, 0, num);
			}
			// finish writes the trailing ZIP directory, and it must come before toByteArray or the
			// captured bytes would be an incomplete archive.
			compressor.finish();
			result = os.toByteArray();
		} catch (IOException e) {
			result = null;
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so closing it before the
				// compressor loses nothing; the result is already copied.
				if (os != null) {
					os.close();
				}
				if (compressor != null) {
					compressor.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				logger.error("compress data", e);
			}
		}
		return result;
	}

	/**
	 * 解压缩
	 * 
	 * @param data data
	 * @return byte
	 */
	public static byte[] decompressData(byte[] data) {
		byte[] result = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(init_size);
		ZipInputStream uncompressor = null;
		try {
			uncompressor = new ZipInputStream(bis);
			byte[] buf = new byte[bufSize];
			// Each entry's bytes are appended in order, so an input with no entry yields an empty
			// array, not null.
			while (uncompressor.getNextEntry() != null) {
				int num;
				while ((num = uncompressor.read(buf)) != -1) {
					bos.write(buf, 0, num);
				}
			}
			result = bos.toByteArray();
		} catch (IOException e) {
			// Corrupt ZIP data raises a ZipException, which is an IOException, so the method
			// returns null.
			result = null;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (uncompressor != null) {
					uncompressor.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				logger.error("decompress data", e);
			}

		}
		return result;
	}

	/**
	 * compressAndCode
	 * 
	 * @param f f
	 */
	public static void compressAndCode(File f) {
		long s = System.currentTimeMillis();
		ByteBuffer buffer = null;
		try {
			FileChannel fc = new RandomAccessFile(f, "r").getChannel();
			// The buffer is as large as the file, so the whole file is held in memory, and
			// buffer.array() returns the full backing array.
			buffer = ByteBuffer.allocate((int) fc.size());
			fc.read(buffer);
			fc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("压缩前：" + buffer.array().length);
		byte[] bData = compressData(buffer.array());
		if (null == bData) {
			return;
		}
		System.out.println("压缩后：" + bData.length);

		// Compressing first and then encoding: Base64 makes the data 4/3 as long, so 300
		// compressed bytes become 400 characters.
		String sData = Base64.encode(bData);
		System.out.println("编码后：" + sData.length());
		byte[] bData1 = null;
		try {
			bData1 = Base64.decode(sData);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		byte[] recData = decompressData(bData1);
		// Decoded with the platform charset only to print a length.
		String s1 = new String(recData);
		System.out.println(s1.length());
		File localFile = new File("E:\\需求列表1.doc");
		try {
			// createNewFile leaves an existing file in place, and a "rw" channel writes from
			// position 0 without truncating, so bytes past the new length remain.
			localFile.createNewFile();
			FileChannel fc = new RandomAccessFile(localFile, "rw").getChannel();
			ByteBuffer buffer1 = ByteBuffer.wrap(recData);
			fc.write(buffer1);
			fc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long e = System.currentTimeMillis();
		System.out.println(e - s);

	}

	/**
	 * codeAndCompress
	 * 
	 * @param f f
	 */
	public static void codeAndCompress(File f) {
		long s = System.currentTimeMillis();
		ByteBuffer buffer = null;
		try {
			FileChannel fc = new RandomAccessFile(f, "r").getChannel();
			buffer = ByteBuffer.allocate((int) fc.size());
			fc.read(buffer);
			fc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("编码前：" + buffer.array().length);
		// The reverse order: the raw bytes are encoded first and the Base64 text is then
		// compressed.
		String sData = Base64.encode(buffer.array());
		System.out.println("编码后：" + sData.length());
		// Base64 text is plain ASCII, so any ASCII-compatible default charset gives the same bytes
		// here.
		byte[] bData = compressData(sData.getBytes());
		if (null == bData) {
			return;
		}
		System.out.println("压缩后：" + bData.length);
		byte[] recData = decompressData(bData);
		String str = new String(recData);
		byte[] bData1 = null;
		try {
			// Decoding the decompressed text restores the original file bytes, and those are what
			// gets written.
			bData1 = Base64.decode(str);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		String res = new String(bData1);
		System.out.println(res.length());
		String pathname = "E:\\需求列表1.doc";
		File localFile = new File(pathname);
		try {
			localFile.createNewFile();
			FileChannel fc = new RandomAccessFile(localFile, "rw").getChannel();
			ByteBuffer buffer1 = ByteBuffer.wrap(bData1);
			fc.write(buffer1);
			fc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long e = System.currentTimeMillis();
		System.out.println(e - s);

	}

	/**
	 * comress
	 * 
	 * @param f f
	 */
	public static void comress(File f) {
		ByteBuffer buffer = null;
		try {
			FileChannel fc = new RandomAccessFile(f, "r").getChannel();
			buffer = ByteBuffer.allocate((int) fc.size());
			fc.read(buffer);
			fc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Only compresses; the raw ZIP bytes are written to the fixed path with no Base64 step.
		byte[] bData = compressData(buffer.array());
		File localFile = new File("E:\\data");
		try {
			localFile.createNewFile();
			FileChannel fc = new RandomAccessFile(localFile, "rw").getChannel();
			ByteBuffer buffer1 = ByteBuffer.wrap(bData);
			fc.write(buffer1);
			fc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param args
	 *            args
	 */
	public static void main(String[] args) {
		File f = new File("d:\\1.7z");
		f.getAbsoluteFile();
	}

}
