/*
 * Counts the tasks of one task map by status into nine counters and publishes each as a string
 * status labelled with the type word. getTaskMap chooses both the map and that word, and the
 * feedback and jump subclasses override it. Any status outside the eight checked goes to the
 * unknown counter.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.ITaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.status.IStatus;

import java.util.Map;
import java.util.Set;

/**
 * 发送任务状态集合
 */
public class SendTaskStatusSet extends AbstractStatusSet {

	protected ITaskStoreManager taskStoreManager = platformContext.getTaskStoreManager();

	/**
	 * Label word set by getTaskMap; it holds the right value only after update() has called that
	 * method.
	 */
	protected String type;

	public SendTaskStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	protected Map<String, Task> getTaskMap(){
		type = "发送";
		return taskStoreManager.getSendTaskMap();
	}

	@Override
	protected void update() {
		// This call must come first because it sets type, which the labels below read.
		Map<String, Task> taskMap = getTaskMap();

		Set<String> keys = taskMap.keySet();
		long sf = 0, sa = 0, sp = 0, ss = 0, sw = 0, sj = 0, so = 0, ssl = 0, unkown = 0;
		Task task;
		for(String key : keys) {
			task = taskMap.get(key);
			// 1:失败 2:等待 3:处理中 4:到达 5:成功 9:中转 10:离线成功 11:密级过滤
			if(task.getStatus() == TaskStatus.FAILED) {
				sf ++;
			} else if(task.getStatus() == TaskStatus.ARRIVED) {
				sa ++;
			} else if(task.getStatus() == TaskStatus.PROCESSING) {
				sp ++;
			} else if(task.getStatus() == TaskStatus.SUCCESS) {
				ss ++;
			} else if(task.getStatus() == TaskStatus.WAITING) {
				sw ++;
			} else if(task.getStatus() == TaskStatus.JUMP) {
				sj ++;
			} else if(task.getStatus() == TaskStatus.OFFLINE_SUCCESS) {
				so ++;
			} else if(task.getStatus() == TaskStatus.SECRET_FILTER) {
				ssl ++;
			} else {
				unkown ++;
			}
		}
		// Entries are published in a fixed order that differs from the check order; with type "发送"
		// this label reads "等待发送数量".
		IStatus status = getStringStatus("WAITING", "等待"+ type + "数量");
		status.refresh(String.valueOf(sw));
		status = getStringStatus("PROCESSING", type+"中数量");
		status.refresh(String.valueOf(sp));
		// This label, the arrival label and the secret-filter label do not use type.
		status = getStringStatus("JUMP", "数据中转中数量");
		status.refresh(String.valueOf(sj));
		status = getStringStatus("ARRIVED", "到达目的地数量");
		status.refresh(String.valueOf(sa));
		status = getStringStatus("SUCCESS", type+"成功数量");
		status.refresh(String.valueOf(ss));
		status = getStringStatus("OFFLINE_SUCCESS", "离线"+type+"成功数量");
		status.refresh(String.valueOf(so));
		status = getStringStatus("SECRET_FILTER", "密级数据过滤");
		status.refresh(String.valueOf(ssl));
		status = getStringStatus("FAILED", type+"失败数量");
		status.refresh(String.valueOf(sf));
		status = getStringStatus("UNKOWN", "未知"+type+"任务数量");
		status.refresh(String.valueOf(unkown));
	}

	@Override
	public String name() {
		return "数据发送状态";
	}

	@Override
	public int order() {
		// Sort position among status sets; the feedback and jump versions override it with 14 and
		// 13.
		return 11;
	}

	@Override
	public String describe() {
		return "";
	}
}
