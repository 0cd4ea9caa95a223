/*
 * Wraps Commons IO file operations so callers get quiet stream closing and a copy that reports
 * failure by returning null instead of throwing.
 */
package com.zennotec.summer.component.dataexchange.core.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件工具：关闭方法允许null且不抛出异常。
 */
public class FileUtil {

	public static void closeInputStream(Closeable in) {
		IOUtils.closeQuietly(in);
	}

	public static void closeOutputStream(Closeable out) {
		IOUtils.closeQuietly(out);
	}

	/**
	 * 复制文件，已有的目标文件被覆盖。
	 * @return 成功时为目标路径，失败时为null
	 */
	public static String copyFile(String srcPath, String destPath) {
		try {
			FileUtils.copyFile(new File(srcPath), new File(destPath));
			// Callers test the result for null to detect failure; the IOException itself is
			// neither logged nor rethrown.
			return destPath;
		} catch (IOException e) {
			return null;
		}
	}
}
