/*
 * Maps DataItem objects to and from flat JSON records keyed by the DataSymbol names. Decoders read
 * the id, code and type first, because getDataValue needs the type and code to turn the stored
 * string back into an object. encode goes the other way and writes each map entry as one record of
 * a JSON array.
 */
package com.zennotec.exchangeplatform.service.code;

import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.DataItemCode;
import com.zennotec.exchangeplatform.service.io.DataItemType;

import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractTranscoder {

	protected String getDataId(JSONObject json) throws Exception {
		String dataId = json.getString(DataSymbol._DATA_ID.toString());
		// Blank covers empty and whitespace-only ids, and the exception ends the caller's whole
		// decode loop.
		if (StringUtils.isBlank(dataId)) {
			String msg = "The id of data is null !";
			msg = String.format(msg);
			throw new Exception(msg);
		}
		return dataId;
	}

	protected DataItemCode getDataCode(JSONObject json) throws Exception {
		String dataCode = json.getString(DataSymbol._DATA_CODE.toString());
		// A blank code falls back to NONE. Unlike getDataType, this method does not catch
		// anything, so whatever valueOf throws for an unrecognised name reaches the caller.
		if (StringUtils.isBlank(dataCode)) {
			return DataItemCode.NONE;
		}
		return DataItemCode.valueOf(dataCode);
	}

	protected DataItemType getDataType(JSONObject json) throws Exception {
		String dataType = json.getString(DataSymbol._DATA_TYPE.toString());
		// An unrecognised type name becomes UNKOWN instead of failing, and the value is still
		// decoded with that type.
		try {
			return DataItemType.valueOf(dataType);
		} catch (Exception e) {
			return DataItemType.UNKOWN;
		}

	}

	protected Object getDataValue(DataItemType type, DataItemCode code,
			JSONObject json) throws Exception {
		String value = json.getString(DataSymbol._DATA_VALUE.toString());
		// The value field is always read as a string, and the code converts it back using the
		// type, mirroring code.encode in encode below.
		Object r = code.decode(type, value);
		return r;
	}

	@SuppressWarnings("unchecked")
	protected String encode(Map<String, DataItem> dis) throws Exception {
		JSONArray jsonArray = new JSONArray();
		Set<String> keys = dis.keySet();
		// Only each item's own id is written, never the map key, and records follow the map's
		// iteration order.
		for (String key : keys) {
			DataItem item = dis.get(key);
			JSONObject json = new JSONObject();
			json.put(DataSymbol._DATA_ID.toString(), item.getId());
			json.put(DataSymbol._DATA_TYPE.toString(), item.getType());
			json.put(DataSymbol._DATA_CODE.toString(), item.getCode());
			DataItemCode code = item.getCode();
			Object value = code.encode(item.getType(), item.getValue());
			json.put(DataSymbol._DATA_VALUE.toString(),
					(value == null) ? "" : value);
			jsonArray.add(json);
		}
		return jsonArray.toString();
	}

}
