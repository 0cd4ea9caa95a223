/*
 * Calls updateDestToRemote for each key that the AbstractKeyAllCommand base passes to doEveryKey,
 * and ignores the boolean it returns.
 */
package com.zennotec.exchangeplatform.control.command;

public class UpdateDestToRemoteAllConmand extends AbstractKeyAllCommand {

	@Override
	protected void doEveryKey(String key) throws Exception {
		updateDestToRemote(key);
	}

}
