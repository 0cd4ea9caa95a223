/*
 * Sorts SubServer objects in ascending order, comparing them by subtracting their getOrder values.
 */
package com.zennotec.exchangeplatform.center;

import java.util.Comparator;

public class SubServerComparator implements Comparator<SubServer>{//实现比较器接口

	@Override
	public int compare(SubServer o1, SubServer o2) {
		
		return o1.getOrder()-o2.getOrder();

	}

}
