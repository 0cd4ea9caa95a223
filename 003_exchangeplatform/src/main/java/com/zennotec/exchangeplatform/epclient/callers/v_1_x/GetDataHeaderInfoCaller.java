/*
 * Wraps GetDataHeaderByIdCaller: it runs that caller through doCaller, then turns a non-empty
 * header string into a SendDataEntity by storing the string's bytes as head data. It sends no
 * request of its own, so service() returns null.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.transferplatform.data.SendDataEntity;

public class GetDataHeaderInfoCaller extends AbstractClientCaller
{
	private SendDataEntity dataHeadInfo;

	private String storeId = null;

	public String service()
	{
		return null;
	}

	public GetDataHeaderInfoCaller(String storeId)
	{
		this.storeId = storeId;
	}

	public void call() throws Exception
	{
		// 需要用到GetDataHeaderByIdCaller
		GetDataHeaderByIdCaller caller = new GetDataHeaderByIdCaller(storeId);
		doCaller(caller);
		String dataHead = caller.getDataHead();

		SendDataEntity sde = new SendDataEntity();

		// A null or empty header yields null, not an empty entity.
		if (dataHead != null && !dataHead.equals(""))
		{
			sde.setHeadData(dataHead.getBytes());
			dataHeadInfo = sde;
		} else
		{
			dataHeadInfo = null;
		}

		return;
	}

	public SendDataEntity getDataHeadInfo()
	{
		return dataHeadInfo;
	}
}
