/*
 * Reads the data header for one storeId with a get_data_head_by_id request, sending the id as
 * I_DATA_ID and keeping the reply's O_SERVICE_INFO string for getDataHead. Unlike
 * GetDataByIDCaller, failures are neither caught nor logged here. They pass straight out of
 * call(), and dataHead keeps its previous value.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetDataHeaderByIdCaller extends AbstractClientCaller
{
	private String dataHead;

	private String storeId = null;

	public String service()
	{
		return TransferClientServiceSymbol_1_X.get_data_head_by_id.toString();
	}

	public GetDataHeaderByIdCaller(String storeId)
	{
		this.storeId = storeId;
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());

		DataItem item = DataItem.valueOf("I_DATA_ID", storeId);

		call.putDataItem(item);

		OutCall out = callService.call(call);

		dataHead = out.getString("O_SERVICE_INFO");

		return;
	}

	public String getDataHead()
	{
		return dataHead;
	}

}
