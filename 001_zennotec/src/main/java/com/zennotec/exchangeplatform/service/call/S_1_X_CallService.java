/*
 * Calls a SOAP operation through Axis, builds its argument list from named data items of the
 * InCall, and returns the result as a single O_SERVICE_INFO item. The endpoint, operation, path
 * and parameter names come from the ext JSON of the request's ServiceCallInfo, and Call objects
 * are cached per endpoint and operation.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.exception.ServiceException_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.DataItemCode;
import com.zennotec.exchangeplatform.service.io.DataItemType;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.lang.StringUtils;

/**
 * WebService调用 WEB1.x解决方案代码
 */
public class S_1_X_CallService implements IServiceCall{
	public static String OUT = "O_SERVICE_INFO"; 
	
	protected String rootUrl = null;
	
	protected Service service = new Service();
	
	/**
	 * Keyed by url@operation; each cached Call is shared by concurrent requests, so invoke runs
	 * under its lock.
	 */
	protected Map<String,Call> calls = new ConcurrentHashMap<String,Call>();
	
	public S_1_X_CallService(String rootUrl){
		this.rootUrl = rootUrl;
	}
	
	@Override
	public OutCall call(InCall in) throws Exception {
		JSONObject ext = in.getServiceInfo().getExt();
		String operaName = ext.getString("_OPERA_NAME");
		String isServerPrioprity = ext.optString("_IS_SERVER_PRIORITY");
		String serverUrl = ext.optString("_URL");
		// getString needs _OPERA_NAME, _PATH and _PARAMS_EXP to be present, while the optional
		// keys read as empty strings when absent. The URL is rootUrl plus _PATH unless
		// _IS_SERVER_PRIORITY is exactly true and _URL is not blank.
		String path = ext.getString("_PATH");
		String paramsExp = ext.getString("_PARAMS_EXP");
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
		
		// Semicolons separate the names and set the argument order. split drops trailing empty
		// names, so X;Y; gives two arguments, and a name with no data item passes null.
		String params[] = paramsExp.split(";");
		Object para[] = new Object[params.length];
		for (int index = 0; index < para.length; index++){
			DataItem di = in.getDataItem(params[index]);
			if (di!=null)
				para[index] = parseStringGBK(di.getValue());
			else
				para[index] = null;
		}
		
		Object result;
		synchronized (call) {
			result = call.invoke(para);
		}
		
		result =parseStringGBK(result);
		
		OutCall out = new OutCall();
		
		DataItem outDi = DataItem.valueOf(OUT, result, 
				DataItemType.UNKOWN, DataItemCode.NONE);
		out.put(outDi);
		
		return out;
	}


	/**
	 * Encodes a String to bytes in the platform default charset and reads them back as GBK; any
	 * other value, including null, passes through unchanged.
	 */
	private Object parseStringGBK(Object value){
		if (value instanceof String){
			try{
				String s= new String(value.toString().getBytes(),"GBK");
				return s;
			}catch(UnsupportedEncodingException e){
				throw new ServiceException_1_X(e.getMessage());
			}
		}
		else
			return value;
	}
}
