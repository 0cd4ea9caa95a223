/*
 * Checks that the receiver named in send data is one the user config accepts, and rejects the data
 * otherwise. isRunFinishDoes is set on the failure path, so undo sends the rejection feedback
 * (status 1, code 1011) only when this check failed. Ack data and passed checks send no feedback
 * on undo.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 接收者标识效验
 */
public class ReceiverCkeckStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	@Override
	protected String pieceName() {
		return "校验接收者标识";
	}
	
	
	public ReceiverCkeckStackPiece(DataEntity dataEntity){
		this.dataEntity = dataEntity;
	}

	@Override
	public void does() throws Exception {
		
		if(!this.dataEntity.isSendData()){
			this.ignore(this.doesRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		if(!this.dataUserConfig.isReceiver(sendData.getReceiver())){
			this.isRunFinishDoes = true;
			final String msg = "接收处理栈片[%s]运行时[%s]接收者标识无效数据[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(),this.doesRuntime, dMsg));
		}
	}
	

	@Override
	public void undo() {
		if(!this.dataEntity.isSendData()){
			this.ignore(this.undoRuntime);
			return;
		}
		
		if(!this.isRunFinishDoes){
			this.ignoreNoRunOk(this.undoRuntime);
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);

		// A feedback error is logged rather than thrown, so undo never throws.
		try{
			this.feedBack(1,1011,sendData,this.undoRuntime);
		}catch(Exception e){
			this.sysLog.error(e);
		}
	}

}
