/*
 * Persists a task through the context's task store manager whenever its properties change, logging
 * rather than rethrowing any store error so the caller is not interrupted.
 */
package com.zennotec.transferplatform.send;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.IPropertyChange;
import com.zennotec.exchangeplatform.platformtask.Task;

import org.apache.log4j.Logger;

/**
 * 任务属性变化回调类
 *
 */
public class TaskPropertyChange implements IPropertyChange {

	/**
	 * 日志记录器
	 */
	private Logger log;

	private PlatformContext context;

	/**
	 * 构造函数
	 * @param context
	 */
	public TaskPropertyChange(PlatformContext context) {
		this.context = context;
		this.log = this.context.localConfig().getLogConfig()
				.getTransferLog();
	}

	/**
	 * 实现接口方法/IPropertyChange#change(com.zennotec.exchangeplatform.platformtask.Task)
	 */
	@Override
	public void change(Task t) {
		try {
			this.context.getTaskStoreManager().storeTask(t);
		} catch (Exception e) {
			String msg = "任务[%s]数据属性变化，保存任务异常";
			msg = String.format(msg, t.getMsg());
			log.error(msg, e);
		}
	}

}
