/*
 * Shared base of the 1.x web services that builds an InService item by item and runs it on the
 * service bus. Subclasses pass a symbol and its semicolon-separated parameter expression, and
 * values pair with the names by position. Fixed items for service, authentication, interface type
 * and caller address are then added.
 */
package com.zennotec.web.v1;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformMain;
import com.zennotec.exchangeplatform.service.call.S_1_X_CallService;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.web.PlatformHolder;
import com.zennotec.web.ServiceAPI;

/**
 * WEB1.x WebService：按位置传入的参数以参数表达式中的名字交给服务总线，返回O_SERVICE_INFO
 */
public abstract class LegacyService {

	protected String call(Enum<?> service, String paramsExp, String... values) throws Exception {
		PlatformMain platform = PlatformHolder.get();
		PlatformContext context = platform.getContext();
		InService in = new InService(context);
		// Names and values pair by index and the loop stops at the shorter list. With "A;B" and
		// three values the third is dropped; with one value B is never set. Null values are
		// skipped.
		String[] names = paramsExp.split(";");
		for (int index = 0; index < names.length && index < values.length; index++) {
			if (values[index] != null) {
				in.put(DataItem.valueOf(names[index], values[index]));
			}
		}
		in.put(DataItem.valueOf(InnerDataSymbol._SERVICE.toString(), service.toString()));
		// The authentication comes from the local global config, not from the caller.
		in.put(DataItem.valueOf(InnerDataSymbol._AUTHENTICATION.toString(), context.localConfig().getGlobalConfig().getAuthentication()));
		in.put(DataItem.valueOf(InnerDataSymbol._SERVICE_INTERFACE.toString(), ServiceInterfaceType.web_service_1_x.toString()));
		in.put(DataItem.valueOf(InnerDataSymbol._CALLER_INFO.toString(), ServiceAPI.remoteAddr()));
		OutService out = platform.getServiceBus().service(in);
		// A failure recorded in the OutService is rethrown to the web-service caller instead of a
		// value being returned.
		if (out.getException() != null) {
			throw out.getException();
		}
		return out.getString(S_1_X_CallService.OUT, null);
	}
}
