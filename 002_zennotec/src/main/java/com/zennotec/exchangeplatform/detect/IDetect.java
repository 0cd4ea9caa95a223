/*
 * Contract for one health check: LocalDetectCenter calls init with the context before test, test
 * returns result lines, and name labels those lines.
 */
package com.zennotec.exchangeplatform.detect;

import com.zennotec.PlatformContext;

import java.util.List;

public interface IDetect {

	public String name();
	
	public List<String> test()throws Exception;

	public void init(PlatformContext context);
}
