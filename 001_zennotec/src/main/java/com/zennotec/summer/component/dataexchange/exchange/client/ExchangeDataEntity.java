/*
 * A mutable, insertion-ordered map of string parameters, used as the IDataEntity on both sides of
 * a call request.
 */
package com.zennotec.summer.component.dataexchange.exchange.client;

import com.zennotec.summer.component.dataexchange.exchange.packet.info.IDataEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExchangeDataEntity implements IDataEntity {

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public static ExchangeDataEntity valueOf(IDataEntity data) {
		// A plain cast that throws ClassCastException for any other IDataEntity type; the entities
		// the server and client pass to callbacks are built as this type.
		return (ExchangeDataEntity) data;
	}

	public void putParameter(String key, String value) {
		parameters.put(key, value);
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public Map<String, String> getParameters() {
		// Returns the live map rather than a copy; the server and client fill it through putAll.
		return parameters;
	}
}
