/*
 * Declares one operation that receives an IServiceCall to act on.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.exchangeplatform.service.call.IServiceCall;

public interface ICaller {
	
	public void call(IServiceCall call) throws Exception;

}
