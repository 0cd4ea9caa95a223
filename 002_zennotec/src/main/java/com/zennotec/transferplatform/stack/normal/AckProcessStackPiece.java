/*
 * Applies an incoming acknowledgement to its task: does() looks the task up from the ack data,
 * keeps its current status in oldTaskStatus, copies the ack's status onto it and, for an arrived
 * status, sets a retry time. undo() forces the task back to oldTaskStatus, but only once does()
 * has finished, which it marks through isRunFinishDoes. Non-ack data is ignored in both
 * directions.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.AckDataEntity;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.util.Date;

/**
 * 反馈信息栈片
 * 
 *   根据反馈信息更新任务状态
 * 
 *
 */
public class AckProcessStackPiece extends AbstractStackPiece {

	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	public AckProcessStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}
	
	/**
	 * Status read before the ack is applied; -1 until processTask reads it, and the value undo
	 * forces back.
	 */
	private int oldTaskStatus = -1;
	
	/**
	 * 处理反馈状态
	 * 
	 * @throws Exception
	 */
	private void processTask() throws Exception {					
		if (!dataEntity.isAckData()) {
			ignore(doesRuntime);
			return;
		}
		AckDataEntity ackData = new AckDataEntity(dataEntity);
		Task task = getTaskByAckData(ackData);
		// A missing task fails the piece with an exception, so isRunFinishDoes stays false and
		// undo skips the restore.
		if (task == null) {
			String msg = "接收处理栈片[%s]运行时[%s]反馈信息[%s]对应的任务不存在";
			msg = String.format(msg, name(), doesRuntime, ackData.getDataMsg());
			throw new Exception(msg);
		} else {
			oldTaskStatus = task.getStatus();
			//数据发生变化，
			task.propertyChange();
			// The error code is copied only when TaskStatus allows the move from the current to
			// the new status, while setStatus is called whether or not that check passes.
			if (TaskStatus.isCanChange(task.getStatus(), ackData.getTaskStatus())) {
				task.setLastErrorCode(ackData.getTaskErrCode());
			}
			task.setStatus(ackData.getTaskStatus());
			
			String msg = "接收处理栈片[%s]运行时[%s]反馈信息[%s]将任务[%s]状态从[%s]设置为[%s]";
			String aMsg = ackData.getDataMsg();
			String tMsg = task.getMsg();
			String os = TaskStatus.getStatusMeanCN(oldTaskStatus);
			String ns = TaskStatus.getStatusMeanCN(task.getStatus());
			msg = String.format(msg, name(), doesRuntime, aMsg, tMsg, os, ns);
			sysLog.debug(msg);
			
			try {
				if (TaskStatus.isArrived(task.getStatus())) {
					// Retry time is now plus the configured arrived-send interval, e.g. an
					// interval of 60000 ms at time T gives T + 60 s; any failure here is only
					// logged, so processTask still completes.
					int retryTimeLong = tsConfig.getArrivedSendInterval();
					long currentTime = System.currentTimeMillis();
					Date retryDate = new Date(currentTime + retryTimeLong);
					task.setRetryTime(retryDate);
				}
			} catch (Throwable e) {
				sysLog.error("[设置到达目的地超时时间异常]", e);
			}
			
		}
	}

	@Override
	public void undo() {
		if (!dataEntity.isAckData()) {
			return;
		}
		if (!isRunFinishDoes) {
			ignoreNoRunOk(undoRuntime);
			return;
		}
		AckDataEntity ackData = new AckDataEntity(dataEntity);
		Task task = getTaskByAckData(ackData);
		task.setStatusForce(oldTaskStatus);
	}
	

	@Override
	public void does() throws Exception {	
		processTask();
		isRunFinishDoes = true;	
	}

	@Override
	protected String pieceName() {
		return "反馈信息处理";
	}

	
}
