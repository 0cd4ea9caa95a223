/*
 * Lists the items waiting for a receiver: a get_data_list request carries the receiver as
 * I_RECEIVER, and the reply's O_SERVICE_INFO is split into the list that getDataList returns.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetDataListCaller extends AbstractClientCaller
{

	private List<String> dataList = null;

	public String service()
	{
		return TransferClientServiceSymbol_1_X.get_data_list.toString();
	}

	private String receiver = null;

	public GetDataListCaller(String receiver)
	{
		this.receiver = receiver;
	}

	public void call() throws Exception
	{
		InCall call = getInCall();
		call.setService(service());

		DataItem item = DataItem.valueOf("I_RECEIVER", receiver);
		call.putDataItem(item);

		OutCall out = callService.call(call);

		String info = out.getString("O_SERVICE_INFO");

		if (info != null && info.length() > 0)
		{
			// For example, "a;b;c" gives [a, b, c], and "a;b;" also gives [a, b] because split
			// drops trailing empty strings. The Arrays.asList list has a fixed size, while the
			// empty case gets a modifiable ArrayList.
			String[] items = info.split(";");
			dataList = Arrays.asList(items);
		} else
		{
			dataList = new ArrayList<String>();
		}

		return;
	}

	public List<String> getDataList()
	{
		return dataList;
	}

}
