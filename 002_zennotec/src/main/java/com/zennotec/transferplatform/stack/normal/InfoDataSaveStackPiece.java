/*
 * Stores received send data locally and ties it to its receive task: does() saves the data, keeps
 * the returned store id, registers the receive task with receiveFilter, writes the store id into
 * the task's ExtData and reports the receive to the context. undo() removes the stored data by
 * that id when does() got as far as storing it. Non-send data is ignored.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 信息数据保存栈片
 * 
 * (1)信息数据本地保存栈片
 * 
 *
 */
public class InfoDataSaveStackPiece extends AbstractStackPiece {
	
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	/**
	 * 存储id
	 */
	private String storeId = null;

	public InfoDataSaveStackPiece(DataEntity dataEntity) {		
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		return "数据信息处理";
	}
	
	@Override
	public void does() throws Exception {
		// Every exception is logged as a warning and then rethrown, so the stack fails and undo runs.
		try {
			if (!dataEntity.isSendData()) {
				ignore(doesRuntime);
				return;
			}
			SendDataEntity sendData = new SendDataEntity(dataEntity);
			storeId = storeReceiveData(sendData, doesRuntime);
			// Set right after storing, so undo removes the data even if a later step such as task
			// registration or the report throws.
			isRunFinishDoes = true;
			
			String msg = "接收处理栈片[%s]运行时[%s]处理接收数据信息[%s]";			
			String dMsg = sendData.getDataMsg();
			msg = String.format(msg, name(), doesRuntime, dMsg);
			sysLog.debug(msg);
			
			// The task is registered first so the following lookup finds it and can receive the
			// store id.
			receiveFilter.addReceiveTask(sendData);
			Task task = receiveFilter.getReceiveTask(sendData);
			ExtData ed = ExtData.valueOf(task.getExtInfo());
			ed.setDataStoreId(storeId);
			task.setExtInfo(ed.toJson());
			context.systemReceiveReport(task, sendData);
			
		} catch (Exception e) {
			sysLog.warn("任务信息保存异常", e);
			throw e;
		}
		
		

	}

	@Override
	public void undo() {
		if (!dataEntity.isSendData()) {
			ignore(undoRuntime);
			return;
		}
		// A blank store id means nothing was stored that could be removed.
		if (!isRunFinishDoes || StringUtils.isBlank(storeId)) {
			ignoreNoRunOk(undoRuntime);
			return;
		}
		try {
			removeReceiveData(storeId, undoRuntime);
		} catch (Exception e) {
			sysLog.error(e);
		}
	}

	public String getStoreId() {
		return storeId;
	}
	
}
