/*
 * Refreshes the status of each listed key; a key that fails posts an error event, and the loop
 * goes on.
 */
package com.zennotec.exchangeplatform.control.command;

import java.util.List;

public class GetSubServerListStatusCommand extends AbstractKeyListCommand {

	public GetSubServerListStatusCommand(List<String> keys) {

		super(keys);
	}

	@Override
	protected void doEveryKey(String key) throws Exception {

		getSubServerStatus(key);
	}

}
