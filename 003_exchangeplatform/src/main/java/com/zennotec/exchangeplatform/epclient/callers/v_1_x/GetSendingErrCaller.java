/*
 * Looks up the error code of a sending task: the task id goes out as an int I_TASK_ID item in a
 * get_Sending_error_code request, and the reply's O_SERVICE_INFO is read as an int. The code can
 * then be passed to GetSendingErrInfoCaller.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetSendingErrCaller extends AbstractClientCaller
{
	private int taskId;
	
	private int errCode;
	
	
	public String service()
	{
		return MTDClientServiceSymbol_1_X.get_Sending_error_code.toString();		
	}

	public GetSendingErrCaller(int taskID)
	{
		this.taskId = taskID;
	}
	
	
	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());
		
		DataItem errorInfo = DataItem.valueOf("I_TASK_ID", taskId);
		
		call.putDataItem(errorInfo);
		
		OutCall out = callService.call(call);

		errCode = out.getInt("O_SERVICE_INFO");

	}

	/**
	 * Returns 0, the int default, if call() has not completed.
	 */
	public int getErrCode()
	{
		return errCode;
	}

}
