package com.zennotec.exchangeplatform.common;

/**
 * 目标地接口
 */
public interface IDestination {
	
	/**
	 * 获取目标地的名称
	 */
	public String getName();
	/**
	 * 获取目标地的传输类型
	 */
	public DestinationType getType();
	/**
	 * 获取目标地的跳地名称
	 */
	public String getJumpDest();

}
