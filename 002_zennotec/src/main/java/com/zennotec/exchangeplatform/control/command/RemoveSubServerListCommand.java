/*
 * Removes each listed SubServer key from all four managers in turn; an exception stops the
 * remaining keys.
 */
package com.zennotec.exchangeplatform.control.command;

import java.util.List;

public class RemoveSubServerListCommand extends AbstractKeyListCommand {

	public RemoveSubServerListCommand(List<String> keys) {

		super(keys);
	}

	@Override
	protected void doEveryKey(String key) throws Exception {

		removeSubServer(key);
	}

}
