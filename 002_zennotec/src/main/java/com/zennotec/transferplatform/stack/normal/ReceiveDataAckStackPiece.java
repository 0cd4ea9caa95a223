/*
 * Sends the receive acknowledgement for send data. It calls feedBack with status 4 when the sender
 * asked for an ack, and jumpFeedBack with status 5 when the data is jump data that needs one; both
 * carry result code 0. Ack data is skipped.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

public class ReceiveDataAckStackPiece extends AbstractStackPiece{
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	public ReceiveDataAckStackPiece(DataEntity dataEntity){
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		return "数据接收反馈";
	}

	@Override
	public void does() throws Exception {
		if(!this.dataEntity.isSendData()){
			this.ignore(this.doesRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		final int ok = 0;
		if(sendData.isNeedAck()){
			this.feedBack(4,ok, sendData, this.doesRuntime);
		}
		
		/**
		 * 补充跳转反馈
		 */
		if(sendData.isJumpData() && sendData.isJumpNeedAck()){
			this.jumpFeedBack(5, ok, sendData, this.doesRuntime);
		}
		
	}

	@Override
	public void undo() {
		// Feedback already sent is not withdrawn on undo.
		this.ignore(this.undoRuntime);;
	}

}
