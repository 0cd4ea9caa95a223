/*
 * Contract for publishing events and shutting down the publisher.
 */
package com.zennotec.exchangeplatform.event;

/**
 * <p>Description:发布事件接口</p>
 */
public interface IEventPostManager
{
	public void post(IEvent event);
	public void destroy();
}
