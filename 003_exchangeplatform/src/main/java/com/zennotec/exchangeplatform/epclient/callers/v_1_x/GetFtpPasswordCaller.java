/*
 * Fetches the FTP password from the console service: it sends a get_ftp_password request with no
 * data items and keeps the reply's O_SERVICE_INFO string as-is for getFtpPassword, which returns
 * null until call() has finished.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetFtpPasswordCaller extends AbstractClientCaller
{
	private String password;

	public String service()
	{
		return EPConsoleServiceSymbol_1_X.get_ftp_password.toString();
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());
		OutCall out = callService.call(call);
		password = out.getString("O_SERVICE_INFO");
		
		return;
	}

	public String getFtpPassword()
	{
		return password;
	}
}
