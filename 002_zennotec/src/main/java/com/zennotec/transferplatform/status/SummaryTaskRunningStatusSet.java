/*
 * Reports the task manager's waiting and running task counts as two string statuses, read from the
 * task center on every update.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.status.IStatus;

/**
 * 任务总体执行状态
 *
 */
public class SummaryTaskRunningStatusSet extends AbstractStatusSet {

	public SummaryTaskRunningStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	@Override
	protected void update() {
		IStatus waitSendTask = this.getStringStatus("waitSendTask", "等待执行任务数量");
		waitSendTask.refresh(String.valueOf(platformContext.getTaskCenter().getTaskManager().getWaitingTaskSize()));

		// The variable is reused, and this second entry holds the running count under the key
		// runSendTask.
		waitSendTask = this.getStringStatus("runSendTask", "执行中任务数量");
		waitSendTask.refresh(String.valueOf(platformContext.getTaskCenter().getTaskManager().getRunningTaskSize()));
	}

	@Override
	public String name() {
		return "任务执行状态";
	}

	@Override
	public int order() {
		return 3;
	}

	@Override
	public String describe() {
		return "";
	}

}
