/*
 * Registry of status centers under caller-chosen keys, backed by a concurrent map that callers can
 * read or replace directly.
 */
package com.zennotec.exchangeplatform.status;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 类名称：
 * <p> StatusCenterManager</p>
 * 类描述：
 * <p>状态集存储中心的管理类</p>
 */
public class StatusCenterManager {
	private Map<String, IStatusCenter> statusCenterMap = new ConcurrentHashMap<String, IStatusCenter>();

	/**
	 * statusCenterMap.
	 *
	 * @return  the statusCenterMap
	 */
	public Map<String, IStatusCenter> getStatusCenterMap() {
		return statusCenterMap;
	}

	/**
	 * @param statusCenterMap the statusCenterMap to set
	 */
	public void setStatusCenterMap(Map<String, IStatusCenter> statusCenterMap) {
		// Replaces the whole registry; later calls act on the supplied map, so that map's own
		// thread-safety applies.
		this.statusCenterMap = statusCenterMap;
	}

	public IStatusCenter getStatusCenter(String key) {
		// An unknown key gives null rather than an exception.
		if (statusCenterMap.containsKey(key)) {
			return statusCenterMap.get(key);
		}
		return null;
	}

	public void removeStatusCenter(String key) {
		if (statusCenterMap.containsKey(key)) {
			statusCenterMap.remove(key);
		}
	}

	public void addStatusCenter(String key, IStatusCenter statusCenter) {
		// An existing key is overwritten.
		statusCenterMap.put(key, statusCenter);
	}

	/**
	 * @Title: keys
	 * @return Set<String>
	 */
	public Set<String> keys() {
		// Live key view of the current map.
		return statusCenterMap.keySet();
	}

	public int count() {
		return statusCenterMap.size();
	}

	/**
	 * @Title: clear
	 * @return void
	 */
	public void clear() {
		statusCenterMap.clear();
	}

}
