/*
 * Receives the response entity of an exchange call and keeps its _OUT_SERVER parameter as a
 * string, to be read later through getOut.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.IDataEntityResponseCallBack;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeDataEntity;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.IDataEntity;

/**
 * 服务返回后的处理
 */
public class ServiceResponseCallBack implements IDataEntityResponseCallBack{
	/**
	 * Stays null until response has run; each later response overwrites the previous value.
	 */
	private String out =null;
	public static String OUT_SERVER = "_OUT_SERVER";
	@Override
	public void response(IDataEntity data, HandlerContext context)
			throws Exception {
		ExchangeDataEntity ede = ExchangeDataEntity.valueOf(data);
		String out = ede.getParameter(OUT_SERVER).toString();
		this.out = out;
	}
	
	public String getOut(){
		return out;
	}
}
