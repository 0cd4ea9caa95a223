/*
 * Requests a server file name for the host name passed in, sending it as I_USER in a
 * get_mtd_file_name request and keeping the reply's O_SERVICE_INFO string. Unlike
 * GetFileNameCaller, it accepts a blank reply as-is.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetServerFileNameCaller extends AbstractClientCaller
{
	private String serverFileName;

	private String hostName;

	public GetServerFileNameCaller(String hostName)
	{
		this.hostName = hostName;
	}

	public String service()
	{
		return MTDClientServiceSymbol_1_X.get_mtd_file_name.toString();
	}

	public void call() throws Exception
	{
		try
		{
			InCall call = getInCall();
			call.setService(service());

			DataItem item = DataItem.valueOf("I_USER", hostName);
			call.putDataItem(item);

			OutCall out = callService.call(call);

			serverFileName = out.getString("O_SERVICE_INFO");

		} catch (Exception e)
		{
			// Any failure is rethrown wrapped with the host name and a fixed tag, keeping the
			// original exception as its cause. serverFileName keeps its previous value.
			throw new Exception("get server file name error:" + hostName
					+ "    " + "GetMDTFileName", e);
		}

	}

	public String getServerFileName()
	{
		return serverFileName;
	}

}
