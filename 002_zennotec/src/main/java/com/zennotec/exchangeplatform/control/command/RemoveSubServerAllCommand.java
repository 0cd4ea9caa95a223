/*
 * Removes every SubServer together with its config, caller client and status center entries.
 */
package com.zennotec.exchangeplatform.control.command;

/**
 * 删除所有SubServer
 * 
 */
public class RemoveSubServerAllCommand extends AbstractKeyAllCommand {

	@Override
	protected void doEveryKey(String key) throws Exception {

		removeSubServer(key);
	}
}
