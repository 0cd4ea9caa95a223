/*
 * Turns an error code into its message text. The code goes out as an int I_ERROR_CODE item in a
 * get_error_info request, and the reply's O_SERVICE_INFO string is kept for getResult. It takes
 * the codes that GetSendingErrCaller produces.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetSendingErrInfoCaller extends AbstractClientCaller
{
	private int errCode;
	private String result;
	
	
	public String service()
	{
		return MTDClientServiceSymbol_1_X.get_error_info.toString();		
	}

	public GetSendingErrInfoCaller(int errCode)
	{
		this.errCode = errCode;
	}
	
	
	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());
		
		DataItem errorInfo = DataItem.valueOf("I_ERROR_CODE", errCode);
		
		call.putDataItem(errorInfo);
		
		OutCall out = callService.call(call);

		result = out.getString("O_SERVICE_INFO");

	}

	/**
	 * Returns null until call() has completed without an exception.
	 */
	public String getResult()
	{
		return result;
	}

}
