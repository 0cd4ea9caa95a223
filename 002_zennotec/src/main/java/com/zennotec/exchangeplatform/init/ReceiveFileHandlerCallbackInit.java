/*
 * Startup step that creates a receive-file handler callback and sets it on the exchange context.
 * The no-argument constructor does nothing else.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.ReceiveFileHandlerCallback;

public class ReceiveFileHandlerCallbackInit implements IInit {

	public ReceiveFileHandlerCallbackInit() {

	}

	public void init(PlatformContext context) throws Exception {
		ReceiveFileHandlerCallback callback = new ReceiveFileHandlerCallback();
		context.getExchangeContext().setReceiveFileHandlerCallback(callback);
	}

	public String name() {
		return "数据交换组件自定义接收文件处理接口";
	}

}
