/*
 * Moves a send-data entity's timeout so it keeps the same distance from now that it had from the
 * data's creation time, measuring it against this server's clock. undo() puts back the saved
 * original timeout, only once does() has completed, and logs both values. Non-send data and data
 * without a timeout are left unchanged.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.util.Date;

/**
 * 数据超时时间矫正栈片
 * 
 * (1)根据实际服务器时间，矫正数据中的超时时间
 * 
 *
 */


public class CorrectTimeOutStackPiece extends AbstractStackPiece {
	/**
	 * 原始超时时间
	 */
	private Date oldTimeOut = null;
	
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	public CorrectTimeOutStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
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
		SendDataEntity sendDataEntity = new SendDataEntity(dataEntity);
		sendDataEntity.setTimeOut(oldTimeOut);
		String msg = "接收处理栈片[%s]运行时[%s]将数据超时时间从[%s]撤销为[%s]数据信息[%s]";
		String dMsg = sendDataEntity.getDataMsg();
		String fd = parseDate(sendDataEntity.getTimeOut());
		String rd = parseDate(oldTimeOut);
		msg = String.format(msg, name(), undoRuntime, fd, rd, dMsg);
		sysLog.debug(msg);
	}
	
	/**
	 * 矫正数据到达超时时间
	 */
	private void correctTimeOut() {
		if (!dataEntity.isSendData()) {
			ignore(doesRuntime);
			return;
		}
		SendDataEntity sendDataEntity = new SendDataEntity(dataEntity);
		oldTimeOut = sendDataEntity.getTimeOut();
		// Without a timeout there is nothing to correct; isRunFinishDoes stays false, so undo does
		// not overwrite the timeout.
		if (oldTimeOut == null) {
			ignore(doesRuntime);
			return;
		}
		long lSourceSendDate = sendDataEntity.getCreateTime().getTime();
		long lSourceTimeOut = sendDataEntity.getTimeOut().getTime();
		// l is the allowed lifetime: data created at 10:00:00 with timeout 10:05:00 gives 300000
		// ms, so if now is 12:00:00 the new timeout becomes 12:05:00.
		long l = lSourceTimeOut - lSourceSendDate;
		long lTimeOut = new Date().getTime() + l;
		Date timeOut = new Date(lTimeOut);
		sendDataEntity.setTimeOut(timeOut);
		String msg = "接收处理栈片[%s]运行时[%s]将数据超时时间从[%s]校正为[%s]数据信息[%s]";
		String dMsg = sendDataEntity.getDataMsg();
		String fd = parseDate(oldTimeOut);
		String rd = parseDate(sendDataEntity.getTimeOut());
		msg = String.format(msg, name(), doesRuntime, fd, rd, dMsg);
		sysLog.debug(msg);
		// Marked finished only at the end, so undo runs just when a new timeout was actually
		// written.
		isRunFinishDoes = true;
	}

	@Override
	public void does() throws Exception {
		correctTimeOut();
	}

	@Override
	protected String pieceName() {
		return "校正超时时间";	
	}

}
