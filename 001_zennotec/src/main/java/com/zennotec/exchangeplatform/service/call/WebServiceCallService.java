/*
 * Invokes a SOAP operation through Axis with the input string as its only argument, and returns
 * the result's text, or null when the result is null. The endpoint URL and operation come from the
 * ext JSON the same way as in S_1_X_CallService. Call objects are cached per url@operation and,
 * because they are shared, are invoked under their own lock.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.lang.StringUtils;

/**
 * WebService调用
 */
public class WebServiceCallService extends AbstractCallService{
	
	protected String rootUrl = null;
	
	protected Service service = new Service();
	
	protected Map<String,Call> calls = new ConcurrentHashMap<String,Call>();
	
	public WebServiceCallService(String rootUrl){
		this.rootUrl = rootUrl;
	}
	
	@Override
	public String call(String in,ServiceCallInfo sci) throws Exception {
		JSONObject ext = sci.getExt();
		String operaName = ext.getString("_OPERA_NAME");
		String isServerPrioprity = ext.optString("_IS_SERVER_PRIORITY");
		String serverUrl = ext.optString("_URL");
		String path = ext.getString("_PATH");

		// _IS_SERVER_PRIORITY must be exactly true and _URL non-blank for _URL to replace rootUrl
		// plus _PATH.
		String url = rootUrl + path;
		if ("true".equals(isServerPrioprity)&&StringUtils.isNotBlank(serverUrl))
			url = serverUrl;
		
		String key = url + "@" + operaName;
		Call call = null;
		if (!calls.containsKey(key)){
			call =  (Call)service.createCall();
			call.setTargetEndpointAddress(url);
			call.setOperationName(operaName); 
			calls.put(key, call);
		}
		
		call = calls.get(key);
		
		Object[] para = new Object[]{in};
		Object result;
		synchronized (call) {
			result = call.invoke(para);
		}
		return result!=null? result.toString():null;
	}
}
