/*
 * Fetches the FTP port from the console service with a get_ftp_port request that carries no data
 * items. The port is kept as the reply's O_SERVICE_INFO string, not as a number, so any parsing
 * falls to whoever calls getPort.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetFtpPortCaller extends AbstractClientCaller
{
	private String port;

	public String service()
	{
		return EPConsoleServiceSymbol_1_X.get_ftp_port.toString();
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());
		OutCall out = callService.call(call);
		port = out.getString("O_SERVICE_INFO");
		
		return;
	}

	public String getPort()
	{
		return port;
	}
}
