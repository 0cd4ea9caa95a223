/*
 * File helpers shared by sending, receiving and disk handling, each reporting its outcome as a
 * boolean. Null paths give false, and deleteFile and isFileUsing act on regular files only, so a
 * directory yields false.
 */
package com.zennotec.transferplatform.io;

import com.zennotec.summer.component.dataexchange.core.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.apache.commons.io.FileUtils;

/**
 * 发送、接收、离线和磁盘处理共用的文件操作。所有方法都不抛出异常，以返回值表示成败，
 * 撤销操作可以放心调用。
 */
public final class DataUtil {

	private DataUtil() {
	}

	/**
	 * 把源文件内容复制到目标文件（先写临时文件时，目标即临时文件名）。注意参数顺序：目标在前。
	 * 源文件保留；目标已存在时被覆盖。
	 */
	public static boolean saveData(String toFile, String fromFile) {
		// FileUtil.copyFile takes the source first, so the arguments are swapped here; a non-null
		// return counts as success.
		return FileUtil.copyFile(fromFile, toFile) != null;
	}

	/**
	 * 文件改名（移动）。目标文件已存在时先删除，各系统行为一致；不能直接改名时（如跨磁盘）复制后删除源文件。
	 */
	public static boolean renameTo(String from, String to) {
		try {
			File src = new File(from);
			File dest = new File(to);
			// A missing source, or a source that is a directory, fails at once without touching
			// the destination.
			if (!src.isFile()) {
				return false;
			}
			if (dest.isFile()) {
				// The delete result is ignored; if the file is still there, moveFile throws
				// because the destination exists, and the method returns false.
				dest.delete();
			}
			FileUtils.moveFile(src, dest);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isFileAndExist(String path) {
		return path != null && isFileAndExist(new File(path));
	}

	public static boolean isFileAndExist(File file) {
		return file != null && file.isFile();
	}

	/**
	 * 只删除文件，确实删除了才返回true
	 */
	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		return isFileAndExist(file) && file.delete();
	}

	public static boolean isFileUsing(String path) {
		return path != null && isFileUsing(new File(path));
	}

	/**
	 * 文件是否正在被写入或被其他程序占用：可写的文件不能以读写方式打开或不能加锁时为占用。
	 * 不存在或只读（如光盘上）的文件不算占用。判断为占用的文件会被隔离，所以只在确定时返回true。
	 */
	public static boolean isFileUsing(File file) {
		if (!isFileAndExist(file) || !file.canWrite()) {
			return false;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			// tryLock returns null when another process holds a lock, which counts as in use. A
			// lock already held inside this JVM throws OverlappingFileLockException instead.
			FileLock lock = raf.getChannel().tryLock();
			if (lock == null) {
				return true;
			}
			lock.release();
			return false;
		} catch (OverlappingFileLockException | FileNotFoundException e) {
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
