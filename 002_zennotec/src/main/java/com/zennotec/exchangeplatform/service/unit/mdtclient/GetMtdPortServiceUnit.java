/*
 * Answers an MDT client request with the port from the MDT settings of the request's
 * ConfigContext, returned as the string it is configured as, in one output item.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

public class GetMtdPortServiceUnit extends AbstractServiceUnit{

	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public String id() {
		return MTDClientServiceSymbol_1_X.get_mdt_port.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try{
			ConfigContext cc=localConfigContext(in);
			// The port string is not parsed here, unlike the server info query, so an invalid
			// value reaches the client unchanged.
			String port = cc.getMdtConfig().getPort();
			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO,port);
			serviceOut.putDataItem(data);
		}
		catch(Exception e){
			// Errors are stored on the returned OutService rather than thrown.
			serviceOut.setException(e);
		}

		return serviceOut;
	}
}
