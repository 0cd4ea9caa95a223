/*
 * Pulls the destination of each listed key into the local destination config, then saves it once;
 * a failed key posts an event and is passed over.
 */
package com.zennotec.exchangeplatform.control.command;

import java.util.List;

public class GetDestFromRemoteListCommand extends AbstractKeyListCommand {

	public GetDestFromRemoteListCommand(List<String> keys) {

		super(keys);
	}

	@Override
	public void execute() throws Exception {
		for (String key : this.keys) {
			doEveryKey(key);
		}
		this.context.localConfig().getDestConfig().update();
	}

	@Override
	protected void doEveryKey(String key) throws Exception {
		getDestFromRemote(key);
	}
}
