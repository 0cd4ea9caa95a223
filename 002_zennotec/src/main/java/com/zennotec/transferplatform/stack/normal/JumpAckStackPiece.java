/*
 * Relays acknowledgement data onward: does() fills a new task and ExtData from the ack via
 * EntityUtils.setJumpInfo, stores the ack data for sending, puts the store id into the task's ext
 * info, submits the task and reports the jump to the context. Non-ack data is ignored. undo() only
 * records ignoreNoRunOk.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.data.AckDataEntity;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 反馈数据中转栈片
 *  (1)数据本地存储栈片
 *  (2)系统任务提交栈片
 *
 */
public class JumpAckStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	private String storeId = null;
	
	public JumpAckStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}

	@Override
	protected String pieceName() {
		return "反馈数据中转";
	}

	@Override
	public void does() throws Exception {		
		if (!dataEntity.isAckData()) {
			ignore(doesRuntime);
			return;
		} 
		AckDataEntity sendData = new AckDataEntity(dataEntity);
		Task task = new Task();
		ExtData extData = new ExtData();
		EntityUtils.setJumpInfo(context, task, extData, sendData);
		storeId = storeSendData(sendData, doesRuntime);
		extData.setDataStoreId(storeId);
		// Ext info is serialized only after the store id is set, so the submitted task carries it.
		task.setExtInfo(extData.toJson());
		isRunFinishDoes = true;
		// The task is submitted before the jump report, so the report refers to a task already
		// put.
		putTask(task, doesRuntime, sendData.getDataMsg());
		context.systemJumpReport(task, sendData);
		
		String msg = "接收处理栈片[%s]运行时[%s]处理转发数据信息[%s]";		
		String dMsg = sendData.getDataMsg();
		msg = String.format(msg, name(), doesRuntime, dMsg);
		sysLog.debug(msg);
		
	}

	@Override
	public void undo() {
		ignoreNoRunOk(undoRuntime);
	}

}
