/*
 * Syncs only the listed keys: it pulls and merges each one, saves the local destination config
 * once, then pushes routes to each key without checking the push results.
 */
package com.zennotec.exchangeplatform.control.command;

import java.util.List;

public class SynDestListCommand extends AbstractKeyListCommand {

	public SynDestListCommand(List<String> keys) {

		super(keys);
	}

	@Override
	public void execute() throws Exception {
		// 第一步，从远程系统获得DEST
		for (String key : this.keys) {
			doEveryKey(key);
		}
		// 保存到本地
		this.context.localConfig().getDestConfig().update();

		// 第二步，更新到远程系统
		for (String key : this.keys) {
			this.updateDestToRemote(key);
		}
	}

	@Override
	protected void doEveryKey(String key) throws Exception {
		getDestFromRemote(key);
	}
}
