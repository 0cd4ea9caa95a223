/*
 * Startup step that builds the index of the receive data manager by calling its initIndex.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;

public class ReceiveDataIndexInit implements IInit {

	@Override
	public void init(PlatformContext context) throws Exception {
		context.getReceiveDataManager().initIndex();
	}

	@Override
	public String name() {
		return "接收数据索引初始化";
	}
}
