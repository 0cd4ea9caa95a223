/*
 * Stamps relayed send data with this server's current time as its source server time, keeping the
 * previous value in oldTime so undo can put it back. undo() acts only once does() has finished and
 * logs both times before restoring. Non-send data is ignored both ways.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.util.Date;

/**
 * 数据中转信息设置栈片
 * 
 * (1)对中转数据的源服务器时间进行更新			
 * 
 *
 */
public class JumpDataSetStackPiece  extends AbstractStackPiece {

	/**
	 * 原始源服务器时间
	 */
	private Date oldTime = null;
	
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	public JumpDataSetStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		return "数据中转信息设置";
	}

	@Override
	public void does() throws Exception {
		if (!dataEntity.isSendData()) {
			ignore(doesRuntime);
			return;
		} 
		SendDataEntity sendData = new SendDataEntity(dataEntity);
		// oldTime is null if the data carried no source time, and undo then passes that null back.
		oldTime = sendData.getSrcServerTime();
		sendData.setSrcServerTime(new Date());
		String msg = "接收处理栈片[%s]运行时[%s]将数据源服务器时间从[%s]修改为[%s]数据[%s]";
		String dMsg = sendData.getDataMsg();
		String fd = parseDate(oldTime);
		String rd = parseDate(sendData.getSrcServerTime());
		msg = String.format(msg, name(), doesRuntime, fd, rd, dMsg);
		sysLog.debug(msg);
		// Marked finished only after the new time is set and logged, so undo never restores a
		// value that was not read.
		isRunFinishDoes = true;
		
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
		SendDataEntity sendData = new SendDataEntity(dataEntity);
		String msg = "接收处理栈片[%s]运行时[%s]将数据源服务器时间从[%s]撤销为[%s]数据[%s]";
		String dMsg = sendData.getDataMsg();
		// The log is built before the restore, so fd shows the time set by does() and rd the one
		// being restored.
		String fd = parseDate(sendData.getSrcServerTime());
		String rd = parseDate(oldTime);
		msg = String.format(msg, name(), undoRuntime, fd, rd, dMsg);
		sysLog.debug(msg);
		sendData.setSrcServerTime(oldTime);
		
	}

}
