/*
 * String transport that sends the encoded request as the _IN_SERVER parameter to an exchange
 * endpoint. It returns the text that a ServiceResponseCallBack collects. The URL is the configured
 * base URL followed by a path taken from the call's ext data.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeDataEntity;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class ExchangeCallService extends AbstractCallService{
	public static String IN_SERVER = "_IN_SERVER";
	/**EP前置文件机URL*/
	private String httpUrl;
	
	/**EP数据交换平台路径*/
	private String exchangePath;
	
	public ExchangeCallService(ServiceAddress serviceAdress) {
		this.httpUrl = serviceAdress.getHttpUrl();
		this.exchangePath = serviceAdress.getExchangePath();
	}

	@Override
	public String call(String in,ServiceCallInfo sci) throws Exception {
		/**组装exchangeClient*/
		String httpUrl = this.httpUrl;
		JSONObject ext = sci.getExt();
		// _PATH is read with the strict getter, while the priority flag is optional through
		// optString.
		String path = ext.getString("_PATH");
		String isServerPrioprity = ext.optString("_IS_SERVER_PRIORITY");
		// If the flag is "true" and the ext path is not blank, the configured exchange path
		// replaces it. For example, base U with ext path /a gives U/a, or U followed by the
		// exchange path when the flag is set.
		if("true".equals(isServerPrioprity) && StringUtils.isNotBlank(path)){
			path = exchangePath;
		}
		String exchangeUrl = httpUrl+path;
		ExchangeClient ec = new ExchangeClient(exchangeUrl);
		ServiceResponseCallBack srcb =  new ServiceResponseCallBack();
		ExchangeDataEntity sendData = new ExchangeDataEntity();
		sendData.putParameter(IN_SERVER, in);
		ec.transferData(sendData, srcb);
		return srcb.getOut();
	}
}
