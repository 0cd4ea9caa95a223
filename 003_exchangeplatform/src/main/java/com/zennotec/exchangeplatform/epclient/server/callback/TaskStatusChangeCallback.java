/*
 * Turns task status changes into work or replies. A RECEIVING status runs the client's data
 * handler through ReceiveFileHandler. SUCCESS and FAILURE write a JSON reply carrying taskId,
 * receiver and messageType back on the same session.
 */
package com.zennotec.exchangeplatform.epclient.server.callback;

import com.zennotec.exchangeplatform.epclient.server.DataInfo;
import com.zennotec.exchangeplatform.epclient.server.ITaskStatusChangeCallback;
import com.zennotec.exchangeplatform.epclient.server.MessageType;
import com.zennotec.exchangeplatform.epclient.server.TaskStatus;
import com.zennotec.exchangeplatform.epclient.server.handler.ReceiveFileHandler;

import net.sf.json.JSONObject;

import org.apache.mina.core.session.IoSession;

public class TaskStatusChangeCallback implements ITaskStatusChangeCallback
{

	private ReceiveFileHandler dataStoreHandler;

	public TaskStatusChangeCallback(ReceiveFileHandler handler)
	{
		this.dataStoreHandler = handler;
	}

	@Override
	public boolean callback(DataInfo dataInfo, TaskStatus status,
			IoSession session)
	{
		JSONObject response = new JSONObject();
		response.put("taskId", dataInfo.getTaskId());
		response.put("receiver", dataInfo.getReceiver());
		switch (status)
		{
		// The client handler's result is returned as is, and nothing is written to the session for
		// this status.
		case RECEIVING:
			boolean success = dataStoreHandler.clientHandler(dataInfo);
			return success;
		case SUCCESS:
			response.put("messageType", MessageType.RECEIVE_SUCCESS);
			session.write(response.toString());
			return true;
		case FAILURE:
			response.put(
					"messageType", MessageType.RECEIVE_FAILURE);
			session.write(response.toString());
			return true;
		// READY lands here and is reported as not handled.
		default:
			return false;
		}
	}
}
