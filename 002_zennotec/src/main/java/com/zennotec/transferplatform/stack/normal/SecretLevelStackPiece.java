/*
 * Rejects send data whose secret level is above the level in the local global config, and on undo
 * tells the sender about the rejection. A level equal to the limit passes, so a limit of 2 accepts
 * level 2 and rejects level 3. undo sends feedback with status 11 and code 0x01000001 only when
 * does failed on send data. Ack data and a passed check send nothing.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 密级校验栈片
 */
public class SecretLevelStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	public SecretLevelStackPiece(DataEntity dataEntity){
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		return "密级校验";
	}

	@Override
	public void does() throws Exception {
		if(!this.dataEntity.isSendData()){
			this.ignore(this.doesRuntime);;
			return;
		}
		
		SendDataEntity sendData = new SendDataEntity(this.dataEntity);
		final int sl = this.context.localConfig().getGlobalConfig().getSecretLevel();
		if(sendData.getSecretLevel() > sl){
			final String msg = "密级处理栈片[%s]运行时[%s]收到高密级数据[%s]";
			String dMsg = sendData.getDataMsg();
			throw new Exception(String.format(msg, this.name(),this.doesRuntime, dMsg));
		}
		this.isRunFinishDoes = true;
	}

	@Override
	public void undo() {
		if(!this.dataEntity.isSendData() || this.isRunFinishDoes){
			this.ignore(this.undoRuntime);;
			return;
		}
		
		// Exceptions are printed and swallowed, so undo never throws.
		try{
			SendDataEntity sendData = new SendDataEntity(this.dataEntity);
			final int ok = 0x01000001;
			
			if(sendData.isNeedAck()){
				this.feedBack(11, ok, sendData, this.doesRuntime);
			}
			
			if(sendData.isJumpData() && sendData.isJumpNeedAck()){
				this.jumpFeedBack(11, ok, sendData, this.doesRuntime);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
