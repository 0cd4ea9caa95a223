/*
 * Gets the file info for a storeId. It runs GetDataHeaderInfoCaller through doCaller and reads
 * getFileInfo from the SendDataEntity built from the header bytes. It sends no request of its own,
 * so service() returns null.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.transferplatform.data.SendDataEntity;

public class GetDataInfoCaller extends AbstractClientCaller
{
	private String dataInfo;

	private String storeId = null;

	public String service()
	{
		return null;
	}

	public GetDataInfoCaller(String storeId)
	{
		this.storeId = storeId;

	}

	public void call() throws Exception
	{
		// 用到GetDataHeaderInfoCaller
		GetDataHeaderInfoCaller caller = new GetDataHeaderInfoCaller(storeId);
		doCaller(caller);
		SendDataEntity dataHeadInfo = caller.getDataHeadInfo();

		dataInfo = dataHeadInfo.getFileInfo();

		return;
	}

	public String getDataInfo()
	{
		return dataInfo;
	}

}
