/*
 * Reads the sending status of one task. It sends the task id as an int I_TASK_ID item in a
 * get_Sending_status request and reads the reply's O_SERVICE_INFO as an int.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetSendingStatusCaller extends AbstractClientCaller
{
	private int taskId;

	private int status;

	public GetSendingStatusCaller(int taskId)
	{
		this.taskId = taskId;
	}

	public String service()
	{
		return MTDClientServiceSymbol_1_X.get_Sending_status.toString();
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());

		DataItem errorInfo = DataItem.valueOf("I_TASK_ID", taskId);

		call.putDataItem(errorInfo);
		
		OutCall out = callService.call(call);

		status = out.getInt("O_SERVICE_INFO");

	}

	/**
	 * Returns 0, the int default, until call() completes, so an unrun or failed call cannot be
	 * told apart from a reported status of 0.
	 */
	public int getStatus()
	{
		return status;
	}

}
