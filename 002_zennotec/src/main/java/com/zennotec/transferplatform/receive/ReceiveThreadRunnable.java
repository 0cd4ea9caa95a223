/*
 * Runs as the online receive thread. Each handle call takes one data entity from the transfer
 * handler and routes it through stack pieces chosen by its kind. ACK data is either forwarded or
 * processed. Send data is either forwarded to the next hop or checked, saved, acknowledged and
 * pushed locally. Anything else is rejected with an exception. When nothing arrives the thread
 * waits briefly, and any exception becomes an error event plus a log entry.
 */
package com.zennotec.transferplatform.receive;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.send.ITransferHandler;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.normal.AckJumpDataStackPiece;
import com.zennotec.transferplatform.stack.normal.AckProcessStackPiece;
import com.zennotec.transferplatform.stack.normal.CompleteStackPiece;
import com.zennotec.transferplatform.stack.normal.CorrectTimeOutStackPiece;
import com.zennotec.transferplatform.stack.normal.DataDomainProcessStackPiece;
import com.zennotec.transferplatform.stack.normal.DataPushStackPiece;
import com.zennotec.transferplatform.stack.normal.InfoDataSaveStackPiece;
import com.zennotec.transferplatform.stack.normal.JumpAckStackPiece;
import com.zennotec.transferplatform.stack.normal.JumpDataSendStackPiece;
import com.zennotec.transferplatform.stack.normal.JumpDataSetStackPiece;
import com.zennotec.transferplatform.stack.normal.MtdDataSaveStackPiece;
import com.zennotec.transferplatform.stack.normal.ReceiveDataAckStackPiece;
import com.zennotec.transferplatform.stack.normal.ReceiveDataStackPiece;
import com.zennotec.transferplatform.stack.normal.ReceiverCkeckStackPiece;
import com.zennotec.transferplatform.stack.normal.RepeatCkeckStackPiece;
import com.zennotec.transferplatform.stack.normal.SecretLevelStackPiece;

/**
 * 普通接收线程
 *
 */
public class ReceiveThreadRunnable extends AbstractThreadRunnable {
	
	// 传输器
	private ITransferHandler transferHandler = context.getTransferHandler();
	
	public ReceiveThreadRunnable(PlatformContext context) {
		super(context);
	}

	@Override
	public String getId() {
		return "ReceiveThread";
	}

	@Override
	public String getName() {
		return "在线数据接收线程";
	}

	@Override
	public void handle() {
		// 执行栈
		StackRunner runner = new StackRunner(context);
		try {
			// 接收数据包
			DataEntity dataEntity =  transferHandler.receive();
			// A null entity means nothing is pending, so the thread waits and returns without
			// running any stack piece.
			if (dataEntity == null) {
				this.waitForMoment();
				return;
			}
			receive(runner, dataEntity);
		} catch (Exception e) {
			// The error event carries only the exception message, while the log keeps the full
			// stack trace.
			SystemEvent event = new SystemEvent(EPEventID.P_DATA_RECIEVE);
			event.setLevel(EventLevel.error);
			event.setDescribe(e.getMessage());
			context.postEvent(event);
			log.error(this.getName(), e);
		}
	}
	
	/**
	 * 统一组织接收处理
	 * @param runner
	 * @param dataEntity
	 * @throws Exception
	 */
	private void receive(StackRunner runner, DataEntity dataEntity) throws Exception {
		// 系统事件日志
		SystemEvent event = new SystemEvent(EPEventID.P_DATA_RECIEVE);
		// 数据文件绝对路径
		String filePath = dataEntity.getFile().getAbsolutePath();
		
		/* 执行栈操作 */
		runner.run(new ReceiveDataStackPiece(dataEntity));
		
		// ACK data returns early after completion. Its event is posted only when every piece
		// succeeded, since any throw propagates to handle.
		if (dataEntity.isAckData()) {
			// 是否需要中转ACK
			if (EntityUtils.isNeedJump(context, dataEntity)) {
				runner.run(new JumpAckStackPiece(dataEntity));
				event.setDescribe("ACK_JUMP[" + filePath + ']');
			} else {
				runner.run(new AckProcessStackPiece(dataEntity));
				event.setDescribe("ACK[" + filePath + ']');
			}
			runner.run(new CompleteStackPiece(dataEntity));
			context.postEvent(event);
			return;
		}
		
		// Domain processing, secret-level handling and timeout correction run for send data on
		// both the forwarding and the local path.
		if (dataEntity.isSendData()) {
			runner.run(new DataDomainProcessStackPiece(dataEntity));
			
			// 密级处理
			runner.run(new SecretLevelStackPiece(dataEntity));
			runner.run(new CorrectTimeOutStackPiece(dataEntity));
			
			// isNeedJump decides between forwarding to the next hop and local delivery.
			if (EntityUtils.isNeedJump(context, dataEntity) ) {
				// 需要中转
				runner.run(new JumpDataSetStackPiece(dataEntity));
				// On the forwarding path the metadata is saved before the data is sent on and the
				// acknowledgement is returned.
				runner.run(new MtdDataSaveStackPiece(dataEntity));
				runner.run(new JumpDataSendStackPiece(dataEntity));
				runner.run(new AckJumpDataStackPiece(dataEntity));
				runner.run(new CompleteStackPiece(dataEntity));
				event.setDescribe("JUMP_DATA[" + filePath + ']');
				context.postEvent(event);
			} else {
				// The duplicate and receiver checks run before anything is saved, so a throw from
				// either skips saving, acknowledgement and push.
				runner.run(new RepeatCkeckStackPiece(dataEntity));
				runner.run(new ReceiverCkeckStackPiece(dataEntity));
				runner.run(new MtdDataSaveStackPiece(dataEntity));
				InfoDataSaveStackPiece ssp = new InfoDataSaveStackPiece(dataEntity);
				runner.run(ssp);
				runner.run(new ReceiveDataAckStackPiece(dataEntity));
				runner.run(new CompleteStackPiece(dataEntity));
				// The store id is read from the info-save piece after it ran. The push happens
				// only after CompleteStackPiece succeeds.
				String storeId = ssp.getStoreId();
				runner.run(new DataPushStackPiece(dataEntity, storeId));
				event.setDescribe("DATA[" + filePath + ']');
				context.postEvent(event);
			}
		} else {
			// Unrecognized data posts an event and then throws. handle catches the exception and
			// posts a second, error-level event.
			String msg = "接收到无法识别的数据文件路径[%s]";
			msg = String.format(msg, dataEntity.getFile().getAbsolutePath());
			event.setDescribe(msg);
			context.postEvent(event);
			throw new Exception(msg);
		}
	}
	
}
