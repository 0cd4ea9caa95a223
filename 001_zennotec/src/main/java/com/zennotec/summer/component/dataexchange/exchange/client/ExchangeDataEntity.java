package com.zennotec.summer.component.dataexchange.exchange.client;

import com.zennotec.summer.component.dataexchange.exchange.packet.info.IDataEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExchangeDataEntity implements IDataEntity {

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	/** 已是ExchangeDataEntity时原样返回，否则复制参数 */
	public static ExchangeDataEntity valueOf(IDataEntity data) {
		if (data instanceof ExchangeDataEntity) {
			return (ExchangeDataEntity) data;
		}
		ExchangeDataEntity e = new ExchangeDataEntity();
		e.parameters.putAll(data.getParameters());
		return e;
	}

	public void putParameter(String key, String value) {
		parameters.put(key, value);
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
