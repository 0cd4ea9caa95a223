/*
 * Refreshes a status entry for each runnable registered in the platform's thread center, plus two
 * thread-pool activity counts. For each runnable map key, it combines the runnable's own flags
 * with the JVM state of the thread stored under the same key in the thread map, and writes the
 * result as one formatted message. Both maps and the task center are reached through the inherited
 * platformContext.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;
import com.zennotec.exchangeplatform.thread.IThreadCenter;

import java.util.Map;
import java.util.Set;

/**
 * 程序运行的状态集合，包括线程的状态与线程缓冲池的活动数量
 * 
 */
public class ThreadStatusSet extends AbstractStatusSet {

	public ThreadStatusSet(PlatformContext context) {
		super(context);
	}

	public String name() {
		return "平台状态";
	}

	@Override
	protected void update() {
		IThreadCenter threadCenter = platformContext.getThreadCenter();
		Map<String, AbstractThreadRunnable> runMap = threadCenter
				.getThreadRunnableMap();
		Map<String, Thread> threadMap = threadCenter.getThreadMap();
		Set<String> runKeys = runMap.keySet();
		for (String key : runKeys) {
			AbstractThreadRunnable run = runMap.get(key);
			// The entry is looked up by the runnable map key, with the runnable's name as its
			// label.
			IStatus status = getStringStatus(key, run.getName());
			Thread thread = threadMap.get(key);
			String msg = "功能[%s]-线程[%s]";
			String runState = null;
			// isRunning is checked before isTerminate, so a runnable that reports both is shown as
			// started.
			if (run.isRunning()) {
				runState = "已启用";
			} else if (run.isTerminate()) {
				runState = "已结束";
			} else {
				runState = "未启用";
			}
			String threadState = null;
			// A key with no thread in threadMap means no thread was created for that function.
			if (thread == null) {
				threadState = "未创建";
			} else {
				if (thread.getState() == Thread.State.BLOCKED) {
					threadState = "等待锁";
				} else if (thread.getState() == Thread.State.NEW) {
					threadState = "创建中";
				} else if (thread.getState() == Thread.State.RUNNABLE) {
					threadState = "工作中";
				} else if (thread.getState() == Thread.State.WAITING) {
					threadState = "等待唤醒";
				} else if (thread.getState() == Thread.State.TIMED_WAITING) {
					threadState = "等待时间";
				} else {
					threadState = "已停止";
				}
			}
			msg = String.format(msg, runState, threadState);
			status.refresh(msg);
		}
		// These two counts use fixed keys and are refreshed after the loop, on every update.
		IStatus status = getStringStatus("TempCacheThreadPool", "临时线程缓冲池活动数量");
		status.refresh(threadCenter.getTempThreadSize());
		
		status = getStringStatus("SendCacheThreadPool", "发送线程缓冲池活动数量");
		status.refresh(platformContext.getTaskCenter().getRunThreadSize());
	}

	public int order() {
		return 1;
	}

	/**
	 * The text explains the run-state and thread-state labels that update writes.
	 */
	public String describe() {
		StringBuffer des = new StringBuffer();
		des.append("功能状态说明:未启用[功能未开启]、已启用[功能已启动]、已结束[功能因异常而停止]\n");
		des.append("线程状态说明:未创建[相应功能未开启]\n");
		des.append("如果线程很长时间处于(等待锁、等待唤醒、已停止)相应的功能可能已经出现问题\n");
		return des.toString();
	}
}
