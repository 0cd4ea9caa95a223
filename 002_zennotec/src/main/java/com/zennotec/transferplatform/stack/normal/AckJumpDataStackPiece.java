/*
 * Sends acknowledgements for relayed send data: a feedback with status 9 when the data asks for
 * one, and a relay feedback with status 5 when it is relay data that asks for a relay ack, both
 * with ok 0. Non-send data is only recorded as ignored, and undo likewise only records an ignore.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 数据中转反馈栈片
 * 
 * (1)对中转数据的到达或者结果反馈
 *  
 *
 */
public class AckJumpDataStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;

	public AckJumpDataStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		return "数据中转反馈";
	}

	@Override
	public void does() throws Exception {
		if (!dataEntity.isSendData()) {
			ignore(doesRuntime);
			return;
		}
		SendDataEntity sendData = new SendDataEntity(dataEntity);
		int ok = 0;
		if (sendData.isNeedAck()) {
			feedBack(9, ok, sendData, doesRuntime);
		}
		if (sendData.isJumpData()) {
			if (sendData.isJumpNeedAck()) {		
				jumpFeedBack(5, ok, sendData, doesRuntime);
			}
		}
	}

	@Override
	public void undo() {
		ignore(undoRuntime);
	}

}
