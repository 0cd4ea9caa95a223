/*
 * Advances a send-data entity by one relay hop: does() saves the jump task id, compatible id, jump
 * domain and middle transfer, counts the jump, moves to the next hop and records this node's name
 * and domain as the current relay. undo() moves back a hop and writes the saved values back, only
 * once does() has completed; non-send data is ignored.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 平台域中转处理栈片
 * 
 * (1)设置数据的域中转跳数、中转域、上次中转
 *    本次中转任务编号，域中转任务编号		
 * 
 *
 */
public class DataDomainProcessStackPiece extends AbstractStackPiece {
	
	/**
	 * These four fields hold the values read before does() changes the entity, so undo can restore
	 * them.
	 */
	private String oldJumpTaskId;
	
	private int oldIJumpTaskId;
	
	private String oldJumpDomain;
	
	private String oldJump;
	
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	public DataDomainProcessStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}
	
	@Override
	protected String pieceName() {
		return "平台域中转处理";
	}
	
	@Override
	public void does() throws Exception {
		if (!dataEntity.isSendData()) {
			ignore(doesRuntime);
			return;
		}
		SendDataEntity sendData = new SendDataEntity(dataEntity);
		oldJumpTaskId = sendData.getJumpTaskId();
		oldIJumpTaskId = sendData.getJumpTaskCompatibleId();
		oldJumpDomain = sendData.getJumpDomain();
		oldJump = sendData.getMiddleTransfer();
		sendData.jumpCount();
		sendData.moveNext();
		sendData.setCurrentMiddleTransfer(context.getName());
		sendData.setCurrentJumpDomain(context.domain());
		// Marked finished after all updates, so undo's movePrev pairs only with a completed
		// moveNext.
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
		sendData.movePrev();
		sendData.setJumpTaskCompatibleId(oldIJumpTaskId);
		sendData.setJumpDomain(oldJumpDomain);
		sendData.setMiddleTransfer(oldJump);
		sendData.setCurrentJumpTaskId(oldJumpTaskId);
	}
	


}
