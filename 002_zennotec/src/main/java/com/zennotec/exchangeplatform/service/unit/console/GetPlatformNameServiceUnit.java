/*
 * Answers a console request with the platform name read from the EP key settings of the request's
 * ConfigContext, and returns it as a single output item.
 */
package com.zennotec.exchangeplatform.service.unit.console;

import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

public class GetPlatformNameServiceUnit extends AbstractServiceUnit{

	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public String id() {
		// Registered under the get_ep_name symbol; the symbol's name differs from the class name.
		return EPConsoleServiceSymbol_1_X.get_ep_name.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try {
			ConfigContext cc=localConfigContext(in);
			// The name is read from getEpKeyConfig, not from the destination settings the other
			// console queries use.
			String value = cc.getEpKeyConfig().getEPName();
			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO,value);
			serviceOut.putDataItem(data);
		}
		catch(Exception e){
			// Any exception is stored on the result so the caller still receives an OutService.
			serviceOut.setException(e);
		}

		return serviceOut;
	}

}
