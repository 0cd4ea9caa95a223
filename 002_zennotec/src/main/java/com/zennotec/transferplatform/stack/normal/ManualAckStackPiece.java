/*
 * Sends acknowledgements for a receive task chosen by its id: does() loads the task, gets its send
 * data from the receive data manager by the store id in ExtData, and rebuilds a SendDataEntity
 * from ExtData fields if that lookup fails. Feedback and relay feedback are then sent as the data
 * requires, with the feedback status taken from the task's status. undo() does nothing.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

public class ManualAckStackPiece extends AbstractStackPiece {


	
	private String taskId;
	
	public ManualAckStackPiece(String taskId) {
		this.taskId = taskId;
	}

	@Override
	protected String pieceName() {
		return "";
	}
	@Override
	public void does() throws Exception {
		Task receiveTask = context.getTaskStoreManager().getTask(taskId);
		ExtData ed = ExtData.valueOf(receiveTask.getExtInfo());
		SendDataEntity sendData = null;
		try {
			DataEntity de = context.getReceiveDataManager().get(ed.getDataStoreId());
			sendData = new SendDataEntity(de);
		} catch(Exception e) {
			//本地数据不能获取时，通过ExtData信息来重构SendDataEntity
			sendData = new SendDataEntity();
			// Rebuilt data gets compatible task id -1 and carries only the fields ExtData holds.
			sendData.setTaskCompatibleId(-1);
			sendData.setFileName(ed.getDataName());
			sendData.setDestAddress(ed.getDest());
			sendData.setDestDomain(ed.getDestDomain());
			sendData.setMiddleTransfer(ed.getJumpDest());
			sendData.setReceiver(ed.getReceiver());
			sendData.setSender(ed.getSender());
			sendData.setSourAddress(ed.getSrc());
			sendData.setSrcDomain(ed.getSrcDomain());
			sendData.setFileSize(ed.getDataSize());
			sendData.setIdentity(ed.getId());
		}
		//根据接收任务状态确定反馈状态
		int status ;
		// Ack status follows the task: RECEIVE_WAITING sends 4, RECEIVE_SUCCESS sends 5, and any
		// other status sends 1.
		if (receiveTask.getStatus() == TaskStatus.RECEIVE_WAITING) {
			status = 4;
		} else if (receiveTask.getStatus() == TaskStatus.RECEIVE_SUCCESS) {
			status = 5;
		} else {
			status = 1;
		}
		try {
			int ok = 0;
			if (sendData.isNeedAck()) {
				feedBack(status, ok, sendData, doesRuntime);
			}
			if (sendData.isJumpData() && sendData.isJumpNeedAck()) {
				// The relay feedback always uses 5, whatever status the first feedback used.
				jumpFeedBack(5, ok, sendData, doesRuntime);
			}
		} catch (Exception e) {
			// Feedback failures are logged, not thrown, so does() completes.
			sysLog.error("", e);
		}
		
	}
	
	@Override
	public void undo() {
		
	}


}
