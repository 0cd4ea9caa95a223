/*
 * Startup step that runs the receive task check command through the control panel, but only when
 * the global startup receive-data check setting is on.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.control.command.ReceiveTaskCheckCommand;

public class ReceiveDataCheckInit implements IInit {

	@Override
	public void init(PlatformContext context) throws Exception {
		if (context.localConfig().getGlobalConfig()
				.isStartupRecieveDataCheck() == true) {
			ReceiveTaskCheckCommand rdcc = new ReceiveTaskCheckCommand();
			context.getControlPanel().invoker(rdcc);
		}

	}

	@Override
	public String name() {
		return "接收数据任务信息检测";
	}

}
