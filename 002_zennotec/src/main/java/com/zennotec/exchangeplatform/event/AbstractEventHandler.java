/*
 * Base for event handlers. It holds a settable name, which removeHandler matches on, and the
 * context that EventPostManager.addHandler injects before registering.
 */
package com.zennotec.exchangeplatform.event;

import com.zennotec.PlatformContext;

public abstract class AbstractEventHandler implements IEventHandler
{
	protected String name = "unkown";
	protected PlatformContext context;
	public void setName(String name)
	{
		this.name = name;
	}
	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public void setContext(PlatformContext context) 
	{
		this.context = context;
	}
	public PlatformContext getContext()
	{
		return this.context;
	}
}
