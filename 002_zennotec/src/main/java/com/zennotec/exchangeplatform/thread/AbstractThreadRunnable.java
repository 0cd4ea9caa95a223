/*
 * Base loop for long-running platform threads. run posts a start event, then repeatedly posts a
 * run event and calls handle until stop sets the terminate flag, and finally posts a stop event.
 * Errors from handle are logged and the loop continues. Errors outside it post an error event and
 * end the loop. The loop never sleeps by itself, so each handle must pace itself, for example with
 * waitForMoment.
 */
package com.zennotec.exchangeplatform.thread;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.IEventPostManager;
import com.zennotec.exchangeplatform.event.SystemEvent;

import org.apache.log4j.Logger;

/**
 * @ClassName: AbstractThreadRunnable
 * @Description: 自定义线程实现
 */

public abstract class AbstractThreadRunnable implements Runnable {
	protected IEventPostManager eventPostManager = null;
	protected PlatformContext context;

	/**
	 * Volatile, so a stop or reset called from another thread is seen by the looping thread at its
	 * next check.
	 */
	protected volatile boolean terminate = false;
	protected volatile boolean running = false;
	protected Logger log;

	public AbstractThreadRunnable(PlatformContext context) {
		this.context = context;
		this.eventPostManager = this.context.getEventPostManager();
		// The logger comes from the context's transfer log config; when it is null, errors go to
		// standard output instead.
		log = this.context.localConfig().getLogConfig().getTransferLog();
	}
	
	public abstract String getId();
	
	public abstract String getName();
	
	/**
	 * @Title: handle
	 * @Description: 扩展处理线程主体函数
	 * @return void
	 */
	public abstract void handle();

	public void run() {
		String id = getId();
		try {
			// 表示线程正在加载中。。。。。。
			SystemEvent startE = new SystemEvent(id, EPEventID.TH_START);
			startE.setDescribe(getName());
			postEvent(startE);
			// 设置运行标识
			running = true;
			// terminate is checked only between iterations, so a stop takes effect after the
			// current handle returns.
			while (!terminate) {
				// 设置自定义事件
				SystemEvent runE = new SystemEvent(id, EPEventID.TH_RUN);
				runE.setDescribe(getName());
				postEvent(runE);
				// 执行业务点
				try {
					// 执行含抛出异常处理
					handle();
				} catch (Throwable e) {
					//线程数据异常，需要单独处理
					String errorMsg = "Thread[%s],Name[%s] handle error！";
					if (log != null) {
						log.error(String.format(errorMsg, getId(), getName()), e);
					} else {
						System.out.println(String.format(errorMsg, getId(), getName()));
						e.printStackTrace();
					}
					
					//这里暂时先不抛出错误，增强线程的容错性。
				}
			}
		} catch (Throwable e) {
			//线程执行异常，只含初始化、结束异常处理
			String errorMsg = "Thread[%s],Name[%s]Exception！";
			if (log != null) {
				log.error(String.format(errorMsg, getId(), getName()), e);
			} else {
				System.out.println(String.format(errorMsg, getId(), getName()));
				e.printStackTrace();
			}
			// 设置自定义事件
			SystemEvent ex = new SystemEvent(id, EPEventID.TH_ERROR);
			ex.setDescribe(getName());
			postEvent(ex);
		}
		// Clearing both flags lets ThreadCenter.start(key) launch this runnable again, since that
		// method refuses only while running is true.
		running = false;
		terminate = false;
		// 释放资源，发送线程关闭事件
		SystemEvent stopE = new SystemEvent(id, EPEventID.TH_STOP);
		stopE.setDescribe(getName());
		postEvent(stopE);
	}

	public Logger getLog() {
		return log;
	}

	/**
	 * @param log the log to set
	 */
	public void setLog(Logger log) {
		this.log = log;
	}

	/**
	 * @Title: postEvent
	 * @Description:
	 * @param event
	 * @return void
	 */
	protected void postEvent(IEvent event) {
		// Posting is skipped while no manager is set, for example when the context supplied none
		// and ThreadCenter has not injected one.
		if (eventPostManager != null) {
			eventPostManager.post(event);
		}
	}

	/**
	 * eventPostManager.
	 *
	 * @return the eventPostManager
	 */
	public IEventPostManager getEventPostManager() {
		return eventPostManager;
	}

	/**
	 * @param eventPostManager the eventPostManager to set
	 */
	public void setEventPostManager(IEventPostManager eventPostManager) {
		this.eventPostManager = eventPostManager;
	}

	/**
	 * terminate.
	 *
	 * @return the terminate
	 */
	public boolean isTerminate() {
		return terminate;
	}

	/**
	 * 已要求停止时，清除停止与运行标识
	 */
	public void reset() {
		// Acts only when a stop is pending; clearing terminate before the loop checks it again
		// cancels that stop.
		if (isTerminate()) {
			terminate = false;
			running = false;
		}
	}

	/**
	 * running.
	 *
	 * @return the running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 设置停止标识，线程在当前循环结束后退出
	 */
	public void stop() {
		terminate = true;
	}

	protected void waitForMoment() {
		waitForMoment(1000);
	}

	protected void waitForMoment(long time) {
		try {
			// An interrupt ends the wait early and is logged; the caller then continues normally.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			String msg = "Thread[%s] waiting error ！";
			msg = String.format(msg, getName());
			if (log != null) {
				log.error(msg, e);
			} else {
				System.out.println(msg);
				e.printStackTrace();
			}
		}
	}

}
