/*
 * Entry piece for received data. It accepts send packets and ack packets, logging the file path of
 * each, and throws for any other kind. Its undo cleans up through inherited helpers, first the
 * mass file and then the data entity, but only after does accepted the packet.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

/**
 * 收到数据的处理
 */
public class ReceiveDataStackPiece extends AbstractStackPiece {

	protected DataEntity dataEntity = null;
	
	public ReceiveDataStackPiece(DataEntity dataEntity){
		this.dataEntity = dataEntity;
	}
	
	@Override
	public void undo() {
		// Nothing is cleaned up when does threw on an illegal packet or never ran.
		if(!this.isRunFinishDoes){
			this.ignoreNoRunOk(this.undoRuntime);
			return;
		}
		
		this.deleteMtdFile(this.undoRuntime, this.dataEntity);
		this.deleteDataEntity(this.undoRuntime, this.dataEntity);
	}

	@Override
	public void does() throws Exception {
		
		if(this.dataEntity.isSendData()){
			final String msg = "接收处理栈片[%s]运行时[%s]收到发送实体数据,文件路径[%s]";
			String path = this.dataEntity.getFile().getAbsolutePath();
			sysLog.debug(String.format(msg, this.name(),this.doesRuntime, path));
		}else if(this.dataEntity.isAckData()){
			final String msg = "接收处理栈片[%s]运行时[%s]收到反馈数据,文件路径[%s]";
			String path = this.dataEntity.getFile().getAbsolutePath();
			sysLog.debug(String.format(msg, this.name(),this.doesRuntime, path));
		}else{
			final String msg = "接收处理栈片[%s]运行时[%s]收到非法数据包,文件路径[%s]";
			String path = this.dataEntity.getFile().getAbsolutePath();
			throw new Exception(String.format(msg, this.name(),this.doesRuntime, path));
		}
		// Set only after a known packet type is logged, which is what enables cleanup in undo.
		this.isRunFinishDoes = true;
	}
	
	@Override
	protected String pieceName() {
		return "接收数据";
	}

}
