/*
 * Pulls each SubServer's destination into the local destination config and then saves that config
 * once; a SubServer that fails posts an error event and does not stop the loop.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.center.SubServer;

import java.util.List;

public class GetDestFromRemoteAllCommand extends AbstractKeyAllCommand {


	@Override
	public void execute() throws Exception {
		List<SubServer> ssl = this.subServerManager().getSubServerList();
		// 第一步，从远程系统获得DEST
		for (SubServer s : ssl) {
			doEveryKey(s.getKey());
		}
		// 保存到本地
		this.context.localConfig().getDestConfig().update();
	}


	@Override
	protected void doEveryKey(String key) throws Exception {

		getDestFromRemote(key);
	}
}
