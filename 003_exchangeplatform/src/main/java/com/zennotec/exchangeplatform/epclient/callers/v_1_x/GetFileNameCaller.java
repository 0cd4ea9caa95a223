/*
 * Requests a server file name for this host: the local host name from ClientUtils goes out as
 * I_USER in a get_mtd_file_name request, and the reply's O_SERVICE_INFO becomes serverFileName.
 * GetServerFileNameCaller sends the same request but takes the host name as an argument.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.epclient.client.utils.ClientUtils;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import org.apache.commons.lang.StringUtils;

public class GetFileNameCaller extends AbstractClientCaller
{
	private String serverFileName;

	public String service()
	{
		return MTDClientServiceSymbol_1_X.get_mtd_file_name.toString();
	}

	public void call() throws Exception
	{
		String hostName = ClientUtils.getHostName();
		
		InCall call = getInCall();
		call.setService(service());

		DataItem item = DataItem.valueOf("I_USER", hostName);
		call.putDataItem(item);

		OutCall out = callService.call(call);

		serverFileName = out.getString("O_SERVICE_INFO");
		
		// A null, empty or whitespace-only reply raises an exception, so when call() returns
		// normally the name is non-blank.
		if (StringUtils.isBlank(serverFileName))
		{
			throw new Exception("get File Name failure");
		}
		

		return;
	}

	public String getServerFileName()
	{
		return serverFileName;
	}
}
