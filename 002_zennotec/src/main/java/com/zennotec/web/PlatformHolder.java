/*
 * Keeps the running PlatformMain as a servlet-context attribute, so servlets, listeners and web
 * services of one web app all reach the same instance.
 */
package com.zennotec.web;

import com.zennotec.PlatformMain;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * 运行中的交换平台：启动监听器放入Web应用的上下文，Web层（Servlet、WebService）由此取得
 */
public class PlatformHolder {
	/**
	 * Package-visible so the listener can read the attribute without going through the throwing
	 * getter.
	 */
	static final String KEY = PlatformMain.class.getName();

	public static void set(ServletContext sc, PlatformMain main) {
		sc.setAttribute(KEY, main);
	}

	public static PlatformMain get(ServletContext sc) {
		PlatformMain main = (PlatformMain) sc.getAttribute(KEY);
		if (main == null) {
			throw new IllegalStateException("platform not started");
		}
		return main;
	}

	/** 当前WebService调用所在Web应用的平台 */
	public static PlatformMain get() {
		// Works only inside an Axis call on the current thread, because the servlet is taken from
		// Axis's current message context.
		HttpServlet servlet = (HttpServlet) MessageContext.getCurrentContext().getProperty(HTTPConstants.MC_HTTP_SERVLET);
		return get(servlet.getServletContext());
	}
}
