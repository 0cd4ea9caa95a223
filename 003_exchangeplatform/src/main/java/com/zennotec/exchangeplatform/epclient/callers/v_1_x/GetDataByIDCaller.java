/*
 * Fetches the data stored under one storeId. It sends a get_data_by_id request carrying the id as
 * I_DATA_ID and reads the reply's O_SERVICE_INFO string. The caller is used once: construct it
 * with the id, run call(), then read getData(), which is null until a call has succeeded.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetDataByIDCaller extends AbstractClientCaller
{
	private String storeId = null;

	private String data = null;

	public GetDataByIDCaller(String storeId)
	{
		this.storeId = storeId;
	}

	private static final Log logger = LogFactory
			.getLog(GetDataByIDCaller.class);

	public String service()
	{
		return TransferClientServiceSymbol_1_X.get_data_by_id.toString();
	}

	public void call() throws Exception
	{
		String result = "";

		// Any failure, including getInCall, is logged and then rethrown to the caller.
		try
		{
			InCall call = getInCall();
			call.setService(service());

			DataItem item = DataItem.valueOf("I_DATA_ID", storeId);

			call.putDataItem(item);

			OutCall out = callService.call(call);

			// The reply string is stored as-is, with no blank check, unlike GetFileNameCaller.
			result = out.getString("O_SERVICE_INFO");
		} catch (Exception e)
		{
			// The log line records the service name and the storeId, and the same exception is
			// then rethrown unchanged.
			logger.error("execute " + service() + " error:" + storeId, e);
			throw e;
		}

		// data is assigned after the try, so it is only set when the call succeeds.
		data = result;
	}

	public String getData()
	{
		return data;
	}

}
