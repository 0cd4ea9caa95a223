/*
 * Syncs destinations in two phases over all SubServers: first it pulls each destination into the
 * local config and saves it once, then it pushes the routed destinations back to every SubServer.
 * Failures are posted as events, not thrown.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.center.SubServer;

import java.util.List;

/**
 * 同步所有的Dest
 * 
 */
public class SynDestAllCommand extends AbstractKeyAllCommand {

	@Override
	public void execute() throws Exception {
		List<SubServer> ssl = this.subServerManager().getSubServerList();
		// 第一步，从远程系统获得DEST
		for (SubServer s : ssl) {
			doEveryKey(s.getKey());
		}
		// 保存到本地
		this.context.localConfig().getDestConfig().update();

		// 第二步，更新到远程系统
		for (SubServer s : ssl) {
			this.updateDestToRemote(s.getKey());
		}
	}

	@Override
	protected void doEveryKey(String key) throws Exception {

		getDestFromRemote(key);
	}
}
