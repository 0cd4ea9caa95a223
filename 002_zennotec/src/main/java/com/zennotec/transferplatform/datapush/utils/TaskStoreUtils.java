/*
 * Helpers for data-push tasks: one reschedules a task for a later retry, the other registers a
 * task in the platform's DataPushTaskManager by receiver and receive-task id. retryTask reads the
 * global config of the "localhost" config context. It marks tasks older than the maximum push time
 * as failed, sets the retry time and resubmits the task to the task manager together with its
 * runner. Terminated tasks are left untouched.
 */
package com.zennotec.transferplatform.datapush.utils;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.datapush.DataPushInfo;
import com.zennotec.transferplatform.datapush.DataPushTaskManager;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskStoreUtils {
	private static final Log logger = LogFactory
			.getLog(TaskStoreUtils.class);

	public static void retryTask(Task task, PlatformContext context,
			ITaskRunner runner) {
		if (!task.isTermination()) {
			GlobalConfig config = getGlobalConfig(context);
			checkTask(task, config);
			long currentTime = System.currentTimeMillis();
			int serverDataPushCycleTime = config.getDataPushCycleTime();
			// The cycle time is added as milliseconds: with 60000 the retry is set one minute from
			// now.
			Date retryDate = new Date(currentTime + serverDataPushCycleTime);
			task.setRetryTime(retryDate);
			try {
				task.setStatus(TaskStatus.DATAPUSH_WAITING);
				// A failed resubmit is only logged with the task id; the caller gets no exception.
				context.getTaskCenter().getTaskManager().put(task, runner);
			} catch (Exception e) {
				logger.error(String.format("添加重试任务失败[%s]", task.getId()));
			}
		}
	}

	public static void addPushingTask(Task task, PlatformContext context){
		DataPushInfo info = new DataPushInfo(task.getExtInfo());
		String receiveTaskId = info.getReceiveTaskId();
		String client = info.getReceiver();
		DataPushTaskManager dataPushTaskManager = context.getDataPushTaskManager();
		dataPushTaskManager.addPushingTaks(client, receiveTaskId, task);
	}
	
	private static void checkTask(Task task, GlobalConfig config) {
		long currentTime = System.currentTimeMillis();
		long createTime = task.getCreateTime().getTime();
		// 任务已经超出最长推送时间则直接终结
		if (currentTime - createTime > config.getDataPushMaxTime()) {
			task.setStatus(TaskStatus.FAILED);
			task.setLastException("reach the DataPushMaxTime");
		}
	}

	private static GlobalConfig getGlobalConfig(PlatformContext context) {
		String key = "localhost";
		GlobalConfig config = context.getConfigContextManager()
				.getConfigContext(key).getGlobalConfig();
		return config;
	}

}
