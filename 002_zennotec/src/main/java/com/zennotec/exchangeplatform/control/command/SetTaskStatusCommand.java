/*
 * Sets a task's status from a numeric string and posts a TASK_STATUS_SET event. When a receive
 * task moves into a termination state, the stored receive data gets its receive time stamped and
 * is then removed. On any failure the same event is posted at error level and the exception is
 * rethrown.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.platformtask.TaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.TaskType;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;

import java.util.Date;

public class SetTaskStatusCommand extends AbstractCommand {

	private String taskId;
	private String status;

	public SetTaskStatusCommand(String taskId, String status) {
		this.taskId = taskId;
		this.status = status;
	}

	@Override
	public void execute() throws Exception {

		String msg = "TASK[%s],STATUS[%s]";
		msg = String.format(msg, this.taskId, this.status);

		// The event key joins task id and status; for example, task T1 with status 5 gives T1_5.
		SystemEvent event = new SystemEvent(this.taskId + "_" + this.status,
				EPEventID.TASK_STATUS_SET);

		try {

			// A status that is not a number, such as done, makes Integer.valueOf throw, and the
			// catch below handles it.
			int s = Integer.valueOf(this.status);

			TaskStoreManager tsm = this.context.getTaskStoreManager();
			Task task = tsm.getTask(this.taskId);
			task.setStatus(s);
			
			//如果是接收任务的话，需要清理交换过的数据
			if(task.getType() == TaskType.receive && TaskStatus.isTerminationState(task.getStatus())){
				//首先获取扩展数据
				ExtData ed = ExtData.valueOf(task.getExtInfo());
				String key = ed.getDataStoreId();
				DataManager dataManager = context.getReceiveDataManager();
				DataEntity de = dataManager.get(key);
				// The entity is wrapped in a SendDataEntity so the receive time can be set, and it
				// is written back before the removal.
				SendDataEntity se = new SendDataEntity(de);
				se.setReceiveTime(new Date());
				dataManager.update(key, se);
				//清理交换的数据
				dataManager.remove(key);
			}

			context.postEvent(event);
		} catch (Exception e) {

			event.setLevel(EventLevel.error);
			context.postEvent(event);
			throw e;
		}
	}
}
