/*
 * Fetches the center's status and converts the JSON under O_SERVICE_INFO into an IStatusCenter
 * through StatusSetUtils.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.StatusSetUtils;

import net.sf.json.JSONObject;

/**
 * 独立执行端查询中心端状态调用
 *
 */
public class GetStatusCaller extends AbstractCaller {

	private IStatusCenter statusCenter;
	
	@Override
	public ServiceSymbol service() {
		return ServiceSymbol.center_get_status;
	}

	public void call(IServiceCall isc) throws Exception{
		InCall in = getInCall();
		OutCall out = doCall(isc, in);
		// The reply key is the shared OUT_SERVICE_INFO constant inherited from AbstractCaller.
		JSONObject json = out.getJson(OUT_SERVICE_INFO);
		statusCenter = StatusSetUtils.jsonToStatusSet(json);
		
	}

	/**
	 * Returns null until call() has completed. Each call replaces the previous result.
	 */
	public IStatusCenter getStatusCenter() {
		return statusCenter;
	}
	
	
}
