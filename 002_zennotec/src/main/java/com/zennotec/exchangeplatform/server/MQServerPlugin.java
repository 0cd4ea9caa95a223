/*
 * Starts configured IBM MQ queue managers that exist but are not running, and records the ones it
 * started, so stop stops only those. msg lists each manager that is running or was started, and
 * each one that failed to start.
 */
package com.zennotec.exchangeplatform.server;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mq.MQManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动配置的IBM MQ队列管理器；没有可用的管理器（未配置或未创建）时报告"未安装"
 */
public class MQServerPlugin implements IServerPlugin {

	private static final String NOT_INSTALLED = "未安装";

	private PlatformContext context;

	/** 本插件启动的管理器，停止时只停这些 */
	private List<MQManager> started = new ArrayList<MQManager>();

	private boolean startUp = false;

	private String msg = NOT_INSTALLED;

	public MQServerPlugin(PlatformContext context) {
		this.context = context;
	}

	public void start() throws Exception {
		StringBuilder names = new StringBuilder();
		boolean ok = true;
		for (MQManager m : context.localConfig().getMqConfig().getManagerList()) {
			// Cases: already running means listed but not recorded. Not existing means skipped. A
			// failed start is listed as failed and clears ok. A successful start is recorded and
			// listed.
			if (!m.isStart()) {
				if (!m.isExit()) {
					continue;
				}
				if (!m.start()) {
					ok = false;
					names.append("[" + m.getName() + " 启动失败]");
					continue;
				}
				started.add(m);
			}
			names.append("[" + m.getName() + "]");
		}
		// startUp is true only when no start failed and at least one manager was listed; when
		// every manager was skipped, msg reads 未安装.
		startUp = ok && names.length() > 0;
		msg = names.length() == 0 ? NOT_INSTALLED : "管理器" + names;
	}

	public void stop() throws Exception {
		for (MQManager m : started) {
			m.stop();
		}
		started.clear();
		startUp = false;
	}

	public boolean isStartUp() {
		return startUp;
	}

	public String msg() {
		return msg;
	}
}
