/*
 * Offline transfer for version 1.X peers that filters acknowledgement data: when the entity given
 * at construction is ack data, only an informational event is posted and nothing is copied or
 * acknowledged. Any other entity, including a null one, follows the parent's save-then-feedBack
 * sequence, with the event message tagged OFFLINE_1_X and errors reported and rethrown the same
 * way.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.transferplatform.data.DataEntity;

/**
 * 老版本中转机
 *
 */
public class OffLineProtocolTransfer_1_X extends OffLineProtocolTransfer {
	
	/**
	 * When left null the ack filter in tranfer never applies.
	 */
	private DataEntity dataEntity = null;

	public OffLineProtocolTransfer_1_X(DataEntity dataEntity, PlatformContext context, MixDestination dest) {
		super(context, dest);
		this.dataEntity = dataEntity;
	}
	
	@Override
	public void tranfer(String fileInfoPath, String massFileName) throws Exception {
		// 过滤应答数据，1.X版本不支持
		if(this.dataEntity != null && this.dataEntity.isAckData()) {
			// The filtered case posts a normal-level event and returns without throwing, so
			// callers treat it as handled.
			SystemEvent event = new SystemEvent(EPEventID.NET_TRANSFER);
			String msg = "OFFLINE_ACK_FILE[%s]FILTER , AS 1.X VERSION DO NOT SUPPORT !";
			msg = String.format(msg, fileInfoPath, massFileName);
			event.setDescribe(msg);
			context.postEvent(event);
		} else {
			SystemEvent event = new SystemEvent(EPEventID.NET_TRANSFER);
			String msg = "OFFLINE_1_X_FILE[%s]MASSFILE[%s]";
			msg = String.format(msg, fileInfoPath, massFileName);
			event.setDescribe(msg);
			try {
				// Same order as the parent: copy first, acknowledgements only after a successful
				// copy.
				saveData(fileInfoPath, massFileName);
				// 发送应答
				feedBack(fileInfoPath);
				context.postEvent(event);
			} catch(Exception e) {
				event.setDescribe(msg + "ERROR[" + e.getMessage() + "]");
				event.setLevel(EventLevel.error);
				context.postEvent(event);
				throw e;
			}
		}
	}

}
