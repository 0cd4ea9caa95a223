/*
 * Contract for a startup step: a name used in the logs, and an init action run with the platform
 * context.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;

public interface IInit {

	public String name();
	
	public void init(PlatformContext context)throws Exception;
}
