/*
 * Fetches the FTP user name from the console service by sending a get_ftp_user request with no
 * data items and keeping the reply's O_SERVICE_INFO string for getFtpUser. A failed call leaves
 * the field unchanged.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetFtpUserCaller extends AbstractClientCaller
{
	private String user;

	public String service()
	{
		return EPConsoleServiceSymbol_1_X.get_ftp_user.toString();
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());
		OutCall out = callService.call(call);
		user = out.getString("O_SERVICE_INFO");
		
		return;
	}

	public String getFtpUser()
	{
		return user;
	}

}
