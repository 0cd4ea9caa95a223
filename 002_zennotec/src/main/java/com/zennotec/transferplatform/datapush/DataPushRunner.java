package com.zennotec.transferplatform.datapush;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.ITaskManager;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Task runner for push tasks: counts the attempt with task.count(), then passes the task and
 * itself to the context's DataPushManager, which keeps the runner for later retries. Any exception
 * from the push is logged and swallowed, so the calling task manager never sees it.
 */
public class DataPushRunner implements ITaskRunner {
	private static final Log logger = LogFactory.getLog(DataPushRunner.class);	
	protected PlatformContext context;
	
	public DataPushRunner(PlatformContext context) {
		this.context = context;
	}

	public void run(Task task, ITaskManager taskManager) {
		try {
			task.count();
			DataPushManager manager = context.getDataPushManager();
			manager.push(task,this);
		} catch (Exception e) {
			 logger.error("推送任务失败Task:" + task, e);
		}
	
	}
}
