/*
 * Axis web-service entry that passes an encoded request string to the service bus as a web_service
 * call, tagged with the caller's address, and returns the encoded answer.
 */
package com.zennotec.web;

import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;

import org.apache.axis.Constants;
import org.apache.axis.MessageContext;

/**
 * WebService服务 /services/serviceAPI：编码后的请求交给服务总线
 */
public class ServiceAPI {

	public String call(String in) throws Exception {
		return PlatformHolder.get().getServiceBus().service(in, ServiceInterfaceType.web_service.toString(), remoteAddr());
	}

	public static String remoteAddr() {
		// Also used by the 1.x services to tag their calls.
		return (String) MessageContext.getCurrentContext().getProperty(Constants.MC_REMOTE_ADDR);
	}
}
