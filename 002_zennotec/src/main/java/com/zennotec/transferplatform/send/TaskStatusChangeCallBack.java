/*
 * Reacts to task status changes by running end-of-task processing. This runs only when the new
 * status is a termination state and the old-to-new pair counts as a processing termination. The
 * work is run as a TaskStatusProcessStackPiece in a fresh StackRunner. Exceptions from that run
 * are logged and not passed back to whoever changed the status.
 */
package com.zennotec.transferplatform.send;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.IStatusChangeCallBack;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.transfer.TaskStatusProcessStackPiece;

import org.apache.log4j.Logger;

/**
 * 状态变化回调处理类
 *
 */
public class TaskStatusChangeCallBack implements IStatusChangeCallBack {

	/**
	 * 日志记录器
	 */
	private Logger log;

	private PlatformContext context;

	/**
	 * 构造函数
	 * @param context
	 */
	public TaskStatusChangeCallBack(PlatformContext context) {
		this.context = context;
		this.log = this.context.localConfig().getLogConfig()
				.getTransferLog();
	}

	/**
	 * 状态回调方法实现/IStatusChangeCallBack#change(int, int,
	 * com.zennotec.exchangeplatform.platformtask.Task)
	 */
	@Override
	public void change(int oldValue, int newValue, Task task) {
		if (TaskStatus.isTerminationState(newValue)) {
			// Some moves into a final state are skipped here, so reaching a termination state does
			// not always trigger processing.
			if(!TaskStatus.isProcessTerminationState(oldValue, newValue)){
				return;
			}
			try {
				// 任务终态处理
				StackRunner runner = new StackRunner(this.context);
				TaskStatusProcessStackPiece p = new TaskStatusProcessStackPiece(
						task);
				runner.run(p);
			} catch (Exception e) {
				log.error("处理终结任务出现异常", e);
			}
		}
	}

}
