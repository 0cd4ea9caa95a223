/*
 * Static helpers for unique identifiers and current-time text; the class is final with a private
 * constructor, so it is never instantiated.
 */
package com.zennotec;

import com.zennotec.exchangeplatform.common.CommonConst;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 平台工具方法
 */
public final class PlatformUtils {

	private PlatformUtils() {
	}

	/**
	 * 使用UUID生成唯一标识码：32个小写十六进制字符，也用作文件名。
	 */
	public static String uuid() {
		// Removing the four hyphens from the 36-character UUID text leaves 32 characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 当前时间文本，用于任务运行信息。SimpleDateFormat不是线程安全的，所以每次新建。
	 */
	public static String getDate() {
		return new SimpleDateFormat(CommonConst.DATE_TIME_FORMATE_EN).format(new Date());
	}
}
