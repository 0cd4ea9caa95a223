/*
 * Calls updateDestToRemote for each key the AbstractKeyListCommand base delivers from the list
 * given at construction, without checking its result.
 */
package com.zennotec.exchangeplatform.control.command;

import java.util.List;

public class UpdateDestToRemoteListConmand extends AbstractKeyListCommand {
	
	public UpdateDestToRemoteListConmand(List<String> keys) {
		super(keys);
	}
	
	@Override
	protected void doEveryKey(String key) throws Exception {
		updateDestToRemote(key);
	}
}
