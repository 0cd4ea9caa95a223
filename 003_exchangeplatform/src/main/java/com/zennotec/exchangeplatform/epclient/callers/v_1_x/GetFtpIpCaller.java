/*
 * Fetches the FTP IP address from the console service through a get_ftp_ip request with no data
 * items. The reply's O_SERVICE_INFO string is stored unchecked for getFtpIp, which returns null
 * until call() has finished.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetFtpIpCaller extends AbstractClientCaller
{
	private String ip;

	public String service()
	{
		return EPConsoleServiceSymbol_1_X.get_ftp_ip.toString();
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());
		OutCall out = callService.call(call);
		ip = out.getString("O_SERVICE_INFO");
		
		return;
	}

	public String getFtpIp()
	{
		return ip;
	}
}
