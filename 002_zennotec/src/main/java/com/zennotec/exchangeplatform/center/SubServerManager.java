package com.zennotec.exchangeplatform.center;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds sub servers by key in a concurrent map; add replaces any entry with the same key.
 */
public class SubServerManager {
	private Map<String, SubServer> subServerMap;
	// 服务器编号，越靠前分配任务时优先被选中，0为最先被选中
	private int order = 0;
	// 锁对象
	private Object lock = new Object();
	
	public SubServerManager(){
		subServerMap = new ConcurrentHashMap<String, SubServer>();
	}
	
	/**
	 * 获得子服务器列表
	 * @return 子服务器列表
	 */
	public List<SubServer> getSubServerList() {
		// Builds a new list from the map and sorts it by order, so changing the list leaves the
		// map as it is.
		List<SubServer> list = new ArrayList<SubServer>();
		Set<String> keys = subServerMap.keySet();
		
		for (String key : keys) {
			list.add(subServerMap.get(key));
		}
		
		// 根据服务器编号order排序
		Collections.sort(list, new SubServerComparator());

		return list;
	}
	
	/**
	 * 是否包含子服务器
	 * @param key 子服务器主键ID
	 * @return true 包含 false 不包含
	 */
	public boolean contain(String key) {
		return subServerMap.containsKey(key);
	}

	/**
	 * 获取子服务器
	 * @param key 子服务器主键ID
	 * @return key存在则返回子服务器，否则为null
	 */
	public SubServer get(String key) {
		// If another thread removes the key between the check and the get, the result is still
		// null.
		if (contain(key)) {
			return subServerMap.get(key);
		}
		
		return null;
	}

	/**
	 * 删除子服务器
	 * @param key 子服务器主键ID
	 */
	public void remove(String key) {
		if (contain(key)) {
			subServerMap.remove(key);
		}
	}

	/**
	 * 添加子服务器
	 * @param key 子服务器主键ID
	 * @param subServer 子服务器
	 */
	public void add(String key, SubServer subServer) {
		subServerMap.put(key, subServer);
	}

	/**
	 * 当前子服务器编号
	 * @return 当前子服务器编号
	 */
	public int currentOrder() {
		// Order is read while holding lock.
		synchronized(lock) {
			if(order == Integer.MAX_VALUE) {
				order = 0;
			}
			return order++;
		}
	}
}
