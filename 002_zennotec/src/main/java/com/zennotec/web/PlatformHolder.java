package com.zennotec.web;

import com.zennotec.PlatformMain;

/**
 * 运行中的交换平台：启动监听器放入，Web层（Servlet、WebService）由此取得
 */
public class PlatformHolder {
	private static volatile PlatformMain platform;

	public static void set(PlatformMain main) {
		platform = main;
	}

	public static PlatformMain get() {
		PlatformMain main = platform;
		if (main == null) {
			throw new IllegalStateException("platform not started");
		}
		return main;
	}
}
