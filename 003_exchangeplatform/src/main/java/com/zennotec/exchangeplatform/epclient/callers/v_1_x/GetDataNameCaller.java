/*
 * Derives the data name for a storeId from the file name in the header entity built by
 * GetDataHeaderInfoCaller. It sends no request of its own, so service() returns null.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.callers.CallerUtils;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.transferplatform.data.SendDataEntity;

public class GetDataNameCaller extends AbstractClientCaller
{
	private String dataName; // 返回值

	private String storeId = null;

	public String service()
	{

		return null;
	}

	public GetDataNameCaller(String storeId)
	{
		this.storeId = storeId;
	}

	public void call() throws Exception
	{
		GetDataHeaderInfoCaller caller = new GetDataHeaderInfoCaller(storeId);
		doCaller(caller);

		SendDataEntity dataHeadInfo = caller.getDataHeadInfo();

		// A leading parenthesised prefix is removed, so "(abc)123.txt" becomes "123.txt", while
		// "(abc)" alone or a name without a leading '(' is returned unchanged.
		dataName = CallerUtils.cutServerFileNamePrefix(dataHeadInfo
				.getFileName());

		return;
	}

	public String getDataName()
	{
		return dataName;
	}

}
