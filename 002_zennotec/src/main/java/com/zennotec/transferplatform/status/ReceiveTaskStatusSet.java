/*
 * Counts receive tasks by status and reports the push manager's queues. Each task in the receive
 * map lands in one of four counters, with any other status counted as unknown, and the totals are
 * added as string statuses. The push task map then gives one entry for its key count and one per
 * key with that queue's length.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.ITaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.status.IStatus;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 接收任务状态集合
 */
public class ReceiveTaskStatusSet extends AbstractStatusSet {

	/**
	 * Field initializers run after the super constructor, so platformContext is already set here.
	 */
	private ITaskStoreManager taskStoreManager = platformContext.getTaskStoreManager();

	public ReceiveTaskStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	@Override
	protected void update() {
		Map<String, Task> taskMap = taskStoreManager.getReceiveTaskMap();
		Set<String> keys = taskMap.keySet();
		long rw = 0, rs = 0, rf = 0, unkown = 0;
		Task task;
		for(String key : keys) {
			task = taskMap.get(key);
			// 6:等待接收 7:接收成功 8:接收失败
			if(task.getStatus() == TaskStatus.RECEIVE_WAITING) {
				rw ++;
			} else if(task.getStatus() == TaskStatus.RECEIVE_SUCCESS) {
				rs ++;
			} else if(task.getStatus() == TaskStatus.RECEIVE_FAILED) {
				rf ++;
			} else {
				unkown ++;
			}
		}
		IStatus status = getStringStatus("RECEIVE_WAITING", "等待接收数量");
		status.refresh(String.valueOf(rw));
		status = getStringStatus("RECEIVE_SUCCESS", "客户端接收数量");
		status.refresh(String.valueOf(rs));
		status = getStringStatus("RECEIVE_FAILED", "接收失败数量");
		status.refresh(String.valueOf(rf));
		status = getStringStatus("RECEIVE_UNKOWN", "未知接收任务数量");
		status.refresh(String.valueOf(unkown));

		ConcurrentHashMap<String, ConcurrentLinkedQueue<Task>> pushTaskMap = platformContext.getDataPushTaskManager()
																							.getTaskMap();
		status = getStringStatus("dataPushSendTask", "正在推送任务数量");
		// This counts queues, not tasks: keys whose queues hold 2, 0 and 5 tasks give 3 here, and
		// then entries of 2, 0 and 5 below.
		status.refresh(pushTaskMap.size());
		Set<Map.Entry<String, ConcurrentLinkedQueue<Task>>> keyMap = pushTaskMap.entrySet();
		for (Iterator iterator = keyMap.iterator(); iterator.hasNext(); ) {
			Map.Entry<String, ConcurrentLinkedQueue<Task>> entry = (Map.Entry) iterator.next();
			// The map key is used as both the status key and the label.
			status = getStringStatus(entry.getKey(), entry.getKey());
			status.refresh(entry.getValue().size());
		}
	}

	@Override
	public String name() {
		return "数据接收状态";
	}

	@Override
	public int order() {
		return 12;
	}

	@Override
	public String describe() {
		return "";
	}
}
