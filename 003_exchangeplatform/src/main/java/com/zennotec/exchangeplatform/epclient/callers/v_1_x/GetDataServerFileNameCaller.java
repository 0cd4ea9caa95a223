/*
 * Returns the server-side file name for a storeId, read from the header entity that
 * GetDataHeaderInfoCaller builds. Unlike GetDataNameCaller, it strips no prefix, and service()
 * returns null because it sends no request of its own.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;

public class GetDataServerFileNameCaller extends AbstractClientCaller
{
	private String serverFileName;

	private String storeId = null;

	public String service()
	{
		return null;
	}

	public GetDataServerFileNameCaller(String storeId)
	{
		this.storeId = storeId;
	}

	public void call() throws Exception
	{
		GetDataHeaderInfoCaller caller = new GetDataHeaderInfoCaller(storeId);
		doCaller(caller);

		serverFileName = caller.getDataHeadInfo().getServerFileName();

		return;
	}

	public String getServerFileName()
	{
		return serverFileName;
	}

}
