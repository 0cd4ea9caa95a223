/*
 * Keeps status sets in a concurrent map keyed by each set's id and hands them out sorted by order.
 * Every method except statusSetKeys is synchronized on the center instance.
 */
package com.zennotec.exchangeplatform.status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 类名称：
 * <p> StatusCenter</p>
 * 类描述：
 * <p>状态中心的实现类，带有synchronized关键字，可以防止并发</p>
 */
public class StatusCenter implements IStatusCenter {

	private Map<String, IStatusSet> statusInfoMap = new ConcurrentHashMap<String, IStatusSet>();

	/**
	 *@see com.zennotec.exchangeplatform.status.IStatusCenter#getStatusSetList()
	 */
	@Override
	public synchronized List<IStatusSet> getStatusSetList() {
		List<IStatusSet> list = new ArrayList<IStatusSet>();
		Set<String> keys = statusInfoMap.keySet();

		for (String statusKey : keys) {
			IStatusSet statusInfo = statusInfoMap.get(statusKey);
			list.add(statusInfo);
		}
		// Sorts ascending by order(), so sets with orders 3, 1, 2 come back as 1, 2, 3; each call
		// builds a fresh list.
		Collections.sort(list, new StatusSetComparator());
		return list;
	}

	/**
	 *@see com.zennotec.exchangeplatform.status.IStatusCenter#getStatusSetMap()
	 */
	@Override
	public synchronized Map<String, IStatusSet> getStatusSetMap() {
		// Returns the live backing map, so changes made through it bypass the synchronized
		// methods.
		return statusInfoMap;
	}

	/**
	 *@see com.zennotec.exchangeplatform.status.IStatusCenter#putStatusSet(com.zennotec.exchangeplatform.status.IStatusSet)
	 */
	@Override
	public synchronized void putStatusSet(IStatusSet statusInfo) {
		// A set whose id matches an existing entry replaces that entry.
		statusInfoMap.put(statusInfo.id(), statusInfo);
	}

	/**
	 *@see com.zennotec.exchangeplatform.status.IStatusCenter#removeStatusSet(java.lang.String)
	 */
	@Override
	public synchronized void removeStatusSet(String key) {
		if (statusInfoMap.containsKey(key)) {
			statusInfoMap.remove(key);
		}
	}

	/**
	 *@see com.zennotec.exchangeplatform.status.IStatusCenter#getStatusSet(java.lang.String)
	 */
	@Override
	public synchronized IStatusSet getStatusSet(String key) {
		if (statusInfoMap.containsKey(key)) {
			// 直接返回获取到的真实对象
			return statusInfoMap.get(key);
		}
		return null;
	}

	/**
	 *@see com.zennotec.exchangeplatform.status.IStatusCenter#statusSetKeys()
	 */
	@Override
	public Set<String> statusSetKeys() {
		// Not synchronized; returns the map's live key view, which reflects later puts and
		// removes.
		return statusInfoMap.keySet();
	}

}
