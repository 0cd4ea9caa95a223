/*
 * Walks every inner task map held in the DataPushTaskManager's push-task map and checks each push
 * task against the receive task it refers to. If that receive task is terminated, the push task is
 * marked DATAPUSH_SUCCESS and dropped from its map. Otherwise, a processing task missing from its
 * client's queue, or a waiting task whose retry time has passed, is set to waiting and handed to
 * TaskStoreUtils.retryTask with a new DataPushRunner. Tasks that match neither case are left as
 * they are.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.datapush.DataPushInfo;
import com.zennotec.transferplatform.datapush.DataPushRunner;
import com.zennotec.transferplatform.datapush.utils.TaskStoreUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 推送任务清理工具 定时任务
 * 
 */
public class DataPushTaskCleanCommand extends AbstractCommand {

	private static final Log logger = LogFactory
			.getLog(DataPushTaskCleanCommand.class);

	/**
	 * 检查该map中的任务，关联的接收任务已经终结的将其清理，否则按状态重新推送
	 * 
	 * @param value
	 * @param c
	 */
	private void checkData(
			ConcurrentHashMap<String, Task> value, PlatformContext c) {
		Set<Map.Entry<String, Task>> tasks = value.entrySet();
		Iterator iterator = tasks.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Task> entry = (Map.Entry<String, Task>) iterator
					.next();
			Task task = entry.getValue();
			// 检查接收目标是否终结
			DataPushInfo dpi = new DataPushInfo(task.getExtInfo());
			// The ext info parsed into DataPushInfo gives the receive task id to look up and the
			// receiver name, which is the key for the client's queue in getTaskMap.
			String receiveTaskId = dpi.getReceiveTaskId();
			Task receiveTask = c.getTaskStoreManager().getTask(receiveTaskId);
			String client = dpi.getReceiver();
			if (receiveTask.isTermination()) {
				// 目标任务已经终结，则将其清理
				task.setStatus(TaskStatus.DATAPUSH_SUCCESS);
				// Removing through the iterator drops the entry from the inner map while the walk
				// goes on; the success status was set on the Task object just before.
				iterator.remove();
				logger.info(String.format("任务已经结束,清理推送任务[%s]", task.getId()));
				continue;
			}
			// 任务没有被终结：不在客户端队列中的任务或已到重试时间的任务重新分配

			//获取当前客户端的任务clientTask
			ConcurrentLinkedQueue<Task> clientTaskList = (ConcurrentLinkedQueue<Task>) context.getDataPushTaskManager().getTaskMap().get(client);
			// A processing task still found in its client's queue is left for the runner; one
			// missing from the queue is requeued.
			if (task.getStatus() == TaskStatus.DATAPUSH_PROCESSING) {
				//如果该任务还在任务管理中，则不做改变
				if(clientTaskList.contains(task))
					continue;
				DataPushRunner run = new DataPushRunner(c);
				task.setStatus(TaskStatus.DATAPUSH_WAITING);// 将任务状态重置为重试
				TaskStoreUtils.retryTask(task, c, run);// 重新分配任务
			} else if (task.getStatus() == TaskStatus.DATAPUSH_WAITING
					&& task.getRetryTime().compareTo(new Date()) < 0) {
				// 如果任务已经重试，则在执行前重置状态
				DataPushRunner run = new DataPushRunner(c);
				// Only a waiting task whose retry time lies before now gets here; for example, a
				// retry time five minutes ago gives compareTo below zero, while one five minutes
				// ahead skips the task this round.
				task.setStatus(TaskStatus.DATAPUSH_WAITING);// 将任务状态重置为重试
				TaskStoreUtils.retryTask(task, c, run);// 重新分配任务
			}
		}
	}

	@Override
	public void execute() throws Exception {
		PlatformContext c = this.context;
		// Each inner map is checked in turn, and checkData removes finished tasks from it
		// directly.
		ConcurrentHashMap<String, ConcurrentHashMap<String, Task>> pdt = c
				.getDataPushTaskManager().getPushDataTask();
		// 遍历该map
		Set<Map.Entry<String, ConcurrentHashMap<String, Task>>> Entities = pdt
				.entrySet();
		Iterator iterator = Entities.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ConcurrentHashMap<String, Task>> entry = (Map.Entry<String, ConcurrentHashMap<String, Task>>) iterator
					.next();
			ConcurrentHashMap<String, Task> value = entry.getValue();
			checkData(value, c);
		}
	}
}
