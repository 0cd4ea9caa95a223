/*
 * Gets health-check lines from a remote service. It routes a DetectCaller through the
 * caller-client manager under the stored key and returns whatever the caller collected. If the
 * call throws, it returns a single failure line instead, naming the key and the exception message.
 */
package com.zennotec.exchangeplatform.detect;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.innerclient.DetectCaller;
import com.zennotec.exchangeplatform.innerclient.ICaller;

import java.util.ArrayList;
import java.util.List;

public class RouteDetectCenter implements IDetectCenter {

	private PlatformContext context;
	private String key = null;
	
	public RouteDetectCenter(String key,PlatformContext context) {
		this.key = key;
		this.context = context;
	}

	public List<String> test() {
		List<String> result = new ArrayList<String>();
		try {
			DetectCaller caller = new DetectCaller();
			this.call(caller);
			return caller.getResult();
		} catch (Exception e) {
			String msg = "服务[%s]检测[失败]连接远程服务器异常结果[%s]";
			msg = String.format(msg, key,e.getMessage());
			result.add(msg);
			e.printStackTrace();
		}
		return result;
	}
	
	private void call(ICaller ic)throws Exception{
		context.getCallerClientManager().call(this.key, ic);
	}
}
