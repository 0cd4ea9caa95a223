/*
 * Looks up four worker threads by fixed names in the thread center's map and adds one status line
 * for each. The order is receive, offline receive, retry, then maintenance. If a name is missing,
 * the lookup returns null, the isRunning call throws, and the whole item is reported as failed.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;
import com.zennotec.exchangeplatform.thread.IThreadCenter;

import java.util.Map;

public class ThreadStatusDetect extends AbstractDetect {

	public String name() {
		return "线程状态检测";
	}

	@Override
	protected void detect() {
		IThreadCenter tc = this.context.getThreadCenter();
		Map<String, AbstractThreadRunnable> map = tc.getThreadRunnableMap();
		if (map.get("ReceiveThread").isRunning()) {
			this.addResult("数据接收线程正常");
		} else {
			this.addResult("数据接收线程异常,平台无法进行数据接收,需要重启平台");
		}
		TransferSystemConfig config = this.context.localConfig().getTransferSystemConfig();
		// The offline receive thread counts as faulty only when it is stopped and offline receive
		// is enabled in config. A stopped thread with offline receive disabled is still reported
		// as normal.
		if (!map.get("OffLineReceiveThread").isRunning() && config.isOffLineReceive()) {
			this.addResult("数据离线接收线程异常，无法接收离线数据，可以尝试重启平台恢复线程工作");
		} else {
			this.addResult("数据离线接收线程正常");
		}
		if (map.get("RetryThread").isRunning()) {
			this.addResult("任务重试线程正常");
		} else {
			this.addResult("任务重试线程异常，平台无法发送文件，需要重启平台");
		}
		if (map.get("SystemMaintenanceThread").isRunning()) {
			this.addResult("系统维护线程正常");
		} else {
			this.addResult("系统维护线程异常，平台无法发送心跳,进行正常清理工作，需要重启平台");
		}
	}

}
