/*
 * Final receive step: reports status code 5 for the send data, marks the matching receive task
 * RECEIVE_SUCCESS and hands it to the application through the context. Once the application has
 * been told, nothing can be recalled, so undo only records a skip when does did not finish.
 */
package com.zennotec.transferplatform.stack.client;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 功能描述：应用程序接收数据
 *
 */

public class AppReceiveStackPiece extends AbstractStackPiece {

	/**
	 * 发送数据实体
	 */
	private SendDataEntity sendData = null;
	
	
	
	public AppReceiveStackPiece(SendDataEntity sendData) {
		this.sendData = sendData;
	}



	@Override
	protected String pieceName() {
		return "应用程序接收数据";
	}

	/**
	 * 保存数据如果出错抛出Exception
	 */
	public void does() throws Exception {
		//反馈发送数据状态
		feedBack(5,0,sendData,doesRuntime);
		//修改任务状态
		Task task = receiveFilter.getReceiveTask(sendData);
		task.setStatus(TaskStatus.RECEIVE_SUCCESS);
		//通知应用程序接收任务
		context.appReceiveReport(task, sendData);
		// Set only after the application is notified, so an exception in any earlier step leaves
		// undo as a recorded skip.
		isRunFinishDoes = true;
	}

	/**
	 * 撤销数据不用抛出Exception，由父类进行
	 */
	public void undo() {
		if(!isRunFinishDoes){
			//若未运行成功，则认为无需后续操作
			ignoreNoRunOk(undoRuntime);
			return;
		}
		//已通知应用程序，此处无法收回之前的接收操作
	}
}
