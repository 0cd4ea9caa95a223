/*
 * Asks the console service for the EP name with a get_ep_name request that carries no data items.
 * The reply's O_SERVICE_INFO string is kept for getEpName, which stays null until call() succeeds.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetEpNameCaller extends AbstractClientCaller
{
	private String epName ;

	public String service()
	{
		return EPConsoleServiceSymbol_1_X.get_ep_name.toString();
	}

	public GetEpNameCaller()
	{
		
	}

	public void call() throws Exception
	{
		
		InCall call = this.getInCall();
		// The service name is taken from the enum directly rather than from service(). Both give
		// the same value, so changing one requires changing the other.
		call.setService(EPConsoleServiceSymbol_1_X.get_ep_name.toString());
		OutCall out = callService.call(call);
		
		epName = out.getString("O_SERVICE_INFO");

		
		return;
	}

	public String getEpName()
	{
		return epName;
	}

}
