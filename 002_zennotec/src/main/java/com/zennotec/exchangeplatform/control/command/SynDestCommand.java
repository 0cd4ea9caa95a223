/*
 * Pulls one SubServer's destination, saves the local config, then pushes routes back; a null pull
 * or a failed push both throw with the upper-cased key.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.config.platform.DestConfig;

public class SynDestCommand extends AbstractKeyCommand {

	public SynDestCommand(String key) {

		super(key);
	}

	@Override
	public void execute() throws Exception {
		DestConfig config = getDestFromRemote(key);

		String msg = "COMMAND EXE KEY [%S] FAILURE";
		msg = String.format(msg, key);

		if (config != null) {
			config.update();

			if (!updateDestToRemote(key))
				throw new Exception(msg);
		} else {
			throw new Exception(msg);
		}

	}
}
