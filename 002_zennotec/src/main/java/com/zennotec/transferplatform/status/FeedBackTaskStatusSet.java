/*
 * Feedback version of the send-task counters: it swaps in the feedback task map and the label
 * word, and sorts at 14.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.Task;

import java.util.Map;

/**
 * 反馈任务状态集合
 */
public class FeedBackTaskStatusSet extends SendTaskStatusSet {
	public FeedBackTaskStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	protected Map<String, Task> getTaskMap(){
		// update() calls this before it builds labels, so this word reaches every label that uses
		// type.
		type = "反馈";
		return taskStoreManager.getFeedBackTaskMap();
	}

	@Override
	public String name() {
		return "数据反馈状态";
	}

	@Override
	public int order() {
		return 14;
	}
}
