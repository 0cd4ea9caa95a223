/*
 * Relays send data onward: does() fills a new task and ExtData with relay info via
 * EntityUtils.setJumpInfo, stores the data for sending, records the store id in the task's ext
 * info, submits the task and reports the jump to the context. undo() calls removeReceiveData with
 * the store id once does() has stored it, logging any failure instead of throwing. Non-send data
 * is ignored.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 数据中转发送栈片
 *  (1)数据本地存储栈片
 *  (2)系统任务提交栈片
 *
 */
public class JumpDataSendStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	private String storeId = null;
	
	public JumpDataSendStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}

	@Override
	protected String pieceName() {
		return "数据中转";
	}

	@Override
	public void does() throws Exception {		
		if (!dataEntity.isSendData()) {
			ignore(doesRuntime);
			return;
		} 
		SendDataEntity sendData = new SendDataEntity(dataEntity);
		Task task = new Task();
		ExtData extData = new ExtData();
		EntityUtils.setJumpInfo(context, task, extData, sendData);
		storeId = storeSendData(sendData, doesRuntime);
		extData.setDataStoreId(storeId);
		task.setExtInfo(extData.toJson());
		// Marked finished before putTask, so a failed submit still lets undo remove the stored
		// data.
		isRunFinishDoes = true;
		putTask(task, doesRuntime, sendData.getDataMsg());
		context.systemJumpReport(task, sendData);
		String msg = "接收处理栈片[%s]运行时[%s]处理转发数据信息[%s]";
		String dMsg = sendData.getDataMsg();
		msg = String.format(msg, name(), doesRuntime, dMsg);
		sysLog.debug(msg);
	}

	@Override
	public void undo() {
		if (!dataEntity.isSendData()) {
			ignore(undoRuntime);
			return;
		}
		if (!isRunFinishDoes) {
			ignoreNoRunOk(undoRuntime);
			return;
		}
		try {
			removeReceiveData(storeId, undoRuntime);
		} catch (Exception e) {
			sysLog.error(e);
		}
	}

}
