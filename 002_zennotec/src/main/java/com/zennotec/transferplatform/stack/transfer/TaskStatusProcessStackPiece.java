/*
 * When a task has reached a termination state, this stack step removes the send data that the
 * task's extended info points to. undo() acts only when does() did not finish, and then it passes
 * the undo runtime to ignoreNoRunOk.
 */
package com.zennotec.transferplatform.stack.transfer;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 *   任务状态处理堆栈
 *   任务处于终结状态时删除发送数据
 */
public class TaskStatusProcessStackPiece extends AbstractStackPiece {

	private Task task;

	public TaskStatusProcessStackPiece(Task task) {
		this.task = task;
	}

	@Override
	protected String pieceName() {
		return "发送任务状态终结处理";
	}

	@Override
	public void does() throws Exception {
		if(TaskStatus.isTerminationState(task.getStatus())) {
			ExtData extData = ExtData.valueOf(task.getExtInfo());
			// The data store id comes from the task's ext info parsed as ExtData, and the removal
			// runs on the does-phase runtime.
			removeSendData(extData.getDataStoreId(), doesRuntime);
		}
		// The flag is set only after removal returns, so if removeSendData throws, it stays false
		// and undo takes the not-run path.
		isRunFinishDoes = true;
	}

	@Override
	public void undo() {
		if(!isRunFinishDoes) {
			this.ignoreNoRunOk(undoRuntime);
			return ;
		}
	}
}
