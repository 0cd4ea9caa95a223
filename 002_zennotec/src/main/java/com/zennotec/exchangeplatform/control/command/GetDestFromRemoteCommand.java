/*
 * Pulls one SubServer's destination into the local config and saves it; a null result from
 * getDestFromRemote becomes an exception whose message holds the upper-cased key.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.config.platform.DestConfig;

public class GetDestFromRemoteCommand extends AbstractKeyCommand {

	public GetDestFromRemoteCommand(String key) {

		super(key);
	}

	@Override
	public void execute() throws Exception {
		DestConfig config = getDestFromRemote(key);

		if (config != null) {
			config.update();
		} else {
			String msg = "COMMAND EXE KEY [%S] FAILURE";
			msg = String.format(msg, key);
			throw new Exception(msg);
		}
	}
}
