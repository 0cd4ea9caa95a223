package com.zennotec.exchangeplatform.status;

import java.util.List;

/**
 * 
 * 类名称：
 * <p> IStatusSet</p>
 * 类描述：
 * <p>状态集</p>
 */
public interface IStatusSet {

	/**
	 * @Title: getStatusList
	 * @Description: 获得一个有序的状态列表
	 * @param
	 * @return List<IStatus> status按照设定的顺序排序
	 */
	public List<IStatus> getStatusList();

	/**
	 * @Title: name
	 * @Description: 获取该状态集的名称
	 * @param
	 * @return String
	 */
	public String name();

	/**
	 * @Title: id
	 * @Description: 返回该状态集的id，如果有多个状态集信息需要存储，该ID必须为唯一标识
	 * @param
	 * @return String
	 */
	public String id();

	/**
	 * @Title: order
	 * @Description: 返回该状态集的顺序
	 * @param
	 * @return int
	 */
	public int order();

	/**
	 * @Title: describe
	 * @Description: 返回该状态集的描述
	 * @param
	 * @return String
	 */
	public String describe();

	/**
	 * 是否本地状态集：本地集每次取列表时重新采集
	 */
	public boolean isLocal();

	public void setLocal(boolean isLocal);

	/**
	 * 设置状态列表（如远程平台传来的状态）
	 */
	public void setStatusList(List<IStatus> list);
}
