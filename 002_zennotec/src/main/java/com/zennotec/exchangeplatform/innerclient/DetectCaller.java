/*
 * Calls the center detect service and adds the strings from the returned O_DETECT_RESULT JSON
 * array to a list exposed by getResult().
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

/**
 * 探测服务调用，结果通过getResult()获取
 *
 */
public class DetectCaller extends AbstractCaller {

	/**
	 * getResult() returns this list itself, not a copy.
	 */
	private List<String> result = new ArrayList<String>();
	
	public static String OUT_DETECT_RESULT = "O_DETECT_RESULT";
	
	public List<String> getResult() {
		return result;
	}

	@Override
	public ServiceSymbol service() {
		return ServiceSymbol.center_detect;
	}

	public void call(IServiceCall isc) throws Exception{
		InCall in = getInCall();
		OutCall out  = doCall(isc, in);
		JSONArray r = out.getJsonArray(OUT_DETECT_RESULT);
		// addAll appends, so calling twice on one instance collects both replies in the same list.
		result.addAll(JSONArray.toCollection(r, String.class));
		
	}
	
	
}
