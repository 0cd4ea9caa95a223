/*
 * Typed request-response contract implemented by both the string transports and the routers.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public interface IServiceCall { 
	
	public OutCall call(InCall in) throws Exception;

}
