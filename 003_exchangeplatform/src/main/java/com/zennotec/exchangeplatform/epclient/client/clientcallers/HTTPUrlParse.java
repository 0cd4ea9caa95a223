/*
 * Appends the distributeService segment to the address's HTTP base, adding a slash only when it is
 * missing: base x/ep and base x/ep/ both give x/ep/distributeService.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.net.MalformedURLException;
import java.net.URL;

public class HTTPUrlParse {
	private static final String DISTRIBUTE_SERVICE = "distributeService";

	public static URL parse(ServiceAddress serviceAdress) throws MalformedURLException {
		String url = serviceAdress.getHttpUrl();
		if (url.endsWith("/")) {
			url = url + DISTRIBUTE_SERVICE;
		} else {
			url = url + "/" + DISTRIBUTE_SERVICE;
		}
		return new URL(url);
	}
}
