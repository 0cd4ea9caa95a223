/*
 * Handler contract; EventPostManager sets the context in addHandler, and removeHandler matches
 * handlers by getName.
 */
package com.zennotec.exchangeplatform.event;

import com.zennotec.PlatformContext;

/**
 * <p>Description:事件处理器</p>
 */
public interface IEventHandler
{
	public void handler(IEvent event);
	public String getName();
	public void setContext(PlatformContext context);
	public PlatformContext getContext();
}
