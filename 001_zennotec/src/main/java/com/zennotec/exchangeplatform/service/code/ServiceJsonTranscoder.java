/*
 * Service-side JSON coder: decode parses an array of records into DataItems and puts each into the
 * InService, and encode renders the OutService's items through the shared encode of
 * AbstractTranscoder.
 */
package com.zennotec.exchangeplatform.service.code;

import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.DataItemCode;
import com.zennotec.exchangeplatform.service.io.DataItemType;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ServiceJsonTranscoder extends AbstractTranscoder implements
		IServiceTranscoder {

	@Override
	public void decode(String s, InService in) throws Exception {
		JSONArray jsonArray = JSONArray.fromObject(s);
		for (int index = 0; index < jsonArray.size(); index++) {
			JSONObject json = jsonArray.getJSONObject(index);
			if (json == null) {
				continue;
			}
			// A record with a blank id throws here and stops the loop, while items already put
			// from earlier records stay in the InService.
			String id = getDataId(json);
			DataItemCode code = getDataCode(json);
			DataItemType type = getDataType(json);
			Object value = getDataValue(type, code, json);
			DataItem item = new DataItem(id, value, type, code);
			in.put(item);
		}
	}

	@Override
	public String encode(OutService out) throws Exception {

		Map<String, DataItem> outData = out.getDataItems();
		return encode(outData);
	}

}
