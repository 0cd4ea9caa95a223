/*
 * Runs the registered startup steps in the order they were added and logs the start and end of
 * each by name. The first step that throws stops the loop, and the exception goes to the caller,
 * so later steps do not run.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class Initer {

	private List<IInit> inits = new ArrayList();
	private PlatformContext context;

	public Initer(PlatformContext context) {
		this.context = context;
	}

	public void add(IInit init) {
		inits.add(init);
	}

	public void init() throws Exception {
		LogConfig config = context.logConfig();
		for (int index = 0; index < inits.size(); index++) {
			String sMsg = "[%s]初始化开始";
			sMsg = String.format(sMsg, inits.get(index).name());
			config.getTransferLog().info(sMsg);
			inits.get(index).init(context);
			String eMsg = "[%s]初始化结束";
			eMsg = String.format(eMsg, inits.get(index).name());
			config.getTransferLog().info(eMsg);
		}
	}
}
