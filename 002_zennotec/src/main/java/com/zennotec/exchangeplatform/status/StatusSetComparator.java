/*
 * Sorts status sets by ascending order() value, so order 1 comes before order 3; equal orders
 * compare as equal.
 */
package com.zennotec.exchangeplatform.status;

import java.util.Comparator;

/**
 * 按照状态集的order升序排列
 */
public class StatusSetComparator implements Comparator<IStatusSet> {

	/**
	 *@see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(IStatusSet o1, IStatusSet o2) {
		return o1.order() - o2.order();
	}

}
