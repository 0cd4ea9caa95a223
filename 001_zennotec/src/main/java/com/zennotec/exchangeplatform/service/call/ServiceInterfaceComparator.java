/*
 * Orders ServiceInterface by ascending priority: priorities 1 and 3 give -2, so 1 comes first.
 */
package com.zennotec.exchangeplatform.service.call;

import java.util.Comparator;

public class ServiceInterfaceComparator implements Comparator<ServiceInterface>{

	@Override
	public int compare(ServiceInterface o1, ServiceInterface o2) {
		return o1.getPriority()-o2.getPriority();
	}

}
