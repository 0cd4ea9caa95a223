/*
 * Creates the exchange platform when the web app starts, stores it through PlatformHolder, and
 * destroys it when the app stops.
 */
package com.zennotec.web;

import com.zennotec.PlatformMain;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Web应用启动时创建交换平台（主目录为WEB-INF的上级目录，或-Dep.home），停止时销毁
 */
public class PlatformStartupListener implements ServletContextListener {
	private static final Logger log = Logger.getLogger(PlatformStartupListener.class);

	public void contextInitialized(ServletContextEvent sce) {
		try {
			PlatformHolder.set(sce.getServletContext(), new PlatformMain());
		} catch (Exception e) {
			log.error("交换平台启动失败: " + e.getMessage(), e);
			// Rethrown so the container sees the start as failed, and nothing is stored for
			// PlatformHolder to find.
			throw new RuntimeException(e);
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
		// Reads the attribute directly, because PlatformHolder.get would throw when startup failed
		// and nothing was stored.
		PlatformMain platform = (PlatformMain) sce.getServletContext().getAttribute(PlatformHolder.KEY);
		if (platform != null) {
			platform.destroy();
		}
	}
}
