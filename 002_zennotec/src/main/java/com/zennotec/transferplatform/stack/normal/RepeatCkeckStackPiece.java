/*
 * Detects send data the receive filter already holds and rejects it, keeping the existing task for
 * undo. When the data is new, does marks success and undo removes the filter's task for it without
 * any feedback. When it was a duplicate, undo re-sends feedback chosen from the earlier task's
 * status, so the sender is told the state of the first delivery.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 重复数据验证处理
 */
public class RepeatCkeckStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	/**
	 * 存在的任务
	 */
	private Task receiveTask = null;
	
	public RepeatCkeckStackPiece(DataEntity dataEntity){
		this.dataEntity = dataEntity;
	}
	
	@Override
	public void does() throws Exception {
		if(!this.dataEntity.isSendData()){
			this.ignore(this.doesRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		if(this.receiveFilter.contain(sendData)){
			// Kept for undo, which derives the repeated feedback from this task's status.
			this.receiveTask = this.receiveFilter.getReceiveTask(sendData);
			final String msg = "接收处理栈片[%s]运行时[%s]收到重复数据[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(),this.doesRuntime, dMsg));
		}
		
		this.isRunFinishDoes = true;
	}

	@Override
	public void undo() {
		if(!this.dataEntity.isSendData()){
			this.ignore(this.undoRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		
		// The check passed, so only the filter's task for this data is removed.
		if(this.isRunFinishDoes){
			this.receiveFilter.removeReceiveTask(sendData);
			final String msg = "接收处理栈片[%s]运行时[%s]移除接收到的任务信息，数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			sysLog.debug(String.format(msg, this.name(),this.undoRuntime, dMsg));
			return;
		}
		
		// Reached when does never got past the ack check or the filter returned no task for the
		// duplicate.
		if(this.receiveTask == null){
			final String msg = "接收处理栈片[%s]运行时[%s]内部异常无法确定如何撤销，数据信息[%s]";
			String dMsg = sendData.getDataMsg();
			sysLog.warn(String.format(msg, this.name(),this.undoRuntime, dMsg));
			return;
		}
		
		// 按已存在任务的状态重新反馈
		int status = 0;
		// Waiting maps to status 4 and success to 5, the same statuses the acknowledgement piece
		// sends; any other task status sends 1.
		if(this.receiveTask.getStatus() == TaskStatus.RECEIVE_WAITING){
			status = 4;
		}else if(this.receiveTask.getStatus() == TaskStatus.RECEIVE_SUCCESS){
			status = 5;
		}else{
			status = 1;
		}
		// Feedback errors are logged, so undo never throws.
		try{
			final int ok = 0;
			if(sendData.isNeedAck()){
				this.feedBack(status, ok, sendData, this.doesRuntime);
			}
			/**
			 * 补充跳转反馈
			 */
			if(sendData.isJumpData() && sendData.isJumpNeedAck()){
				this.jumpFeedBack(5, ok, sendData, this.doesRuntime);
			}
		}catch(Exception e){
			sysLog.error(e);
		}
	}

	@Override
	protected String pieceName() {
		
		return "重复数据验证";
	}

}
