package com.zennotec.exchangeplatform.status;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 类名称：
 * <p> IStatusCenter</p>
 * 类描述：
 * <p>状态集管理</p>
 */
public interface IStatusCenter {

	/**
	 * @Title: getStatusSetList
	 * @return List<IStatusSet> 按照状态集的order排序
	 */
	public List<IStatusSet> getStatusSetList();

	/**
	 * @Title: getStatusSetMap
	 * @return Map<String,IStatusSet>
	 */
	public Map<String, IStatusSet> getStatusSetMap();

	/**
	 * @Title: putStatusSet
	 * @param statusInfo 需要存储的状态集
	 * @return void
	 */
	public void putStatusSet(IStatusSet statusInfo);

	/**
	 * @Title: removeStatusSet
	 * @param key 需要删除的状态集的key
	 * @return void
	 */
	public void removeStatusSet(String key);

	/**
	 * @Title: getStatusSet
	 * @param key 需要查询的状态集的key
	 * @return IStatusSet
	 */
	public IStatusSet getStatusSet(String key);

	/**
	 * @Title: statusSetKeys
	 * @return Set<String>
	 */
	public Set<String> statusSetKeys();
}
