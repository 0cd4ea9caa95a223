/*
 * Finishes receive processing by deleting the data entity and then marking does() as finished;
 * undo() takes no action beyond recording an ignore.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 
 * 完成任务栈片
 * 
 * (1)完成接收任务处理
 * 理论上无法执行undo操作,若是执行，不采取任何动作
 * 
 * 
 */
public class CompleteStackPiece extends AbstractStackPiece {
	/**
	 * 数据实体
	 */
	protected DataEntity dataEntity = null;
	
	
	public CompleteStackPiece(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}

	@Override
	protected String pieceName() {
		return "完成接收任务处理";
	}
	
	@Override
	public void does() throws Exception {
		deleteDataEntity(doesRuntime, dataEntity);
		// Set only after the delete returns, so a failed delete leaves it false.
		isRunFinishDoes = true;
	}

	@Override
	public void undo() {
		ignore(undoRuntime);
	}
	
	
	

}
