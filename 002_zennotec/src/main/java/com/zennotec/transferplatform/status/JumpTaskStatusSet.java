/*
 * Jump version of the send-task counters: it swaps in the jump task map and the label word, and
 * sorts at 13.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.Task;

import java.util.Map;

/**
 * 中转任务状态集合
 */
public class JumpTaskStatusSet extends SendTaskStatusSet {
	public JumpTaskStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	protected Map<String, Task> getTaskMap(){
		// update() calls this before it builds labels, so this word reaches every label that uses
		// type.
		type = "中转";
		return taskStoreManager.getJumpTaskMap();
	}

	@Override
	public String name() {
		return "数据中转状态";
	}

	@Override
	public int order() {
		return 13;
	}
}
