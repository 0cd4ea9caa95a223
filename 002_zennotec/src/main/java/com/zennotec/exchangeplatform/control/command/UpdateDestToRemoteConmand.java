/*
 * Pushes one destination key with updateDestToRemote and turns a false result into an exception
 * that names the key.
 */
package com.zennotec.exchangeplatform.control.command;

public class UpdateDestToRemoteConmand extends AbstractKeyCommand {
	
	public UpdateDestToRemoteConmand(String key) {
		super(key);
	}

	@Override
	public void execute() throws Exception {
		if(!updateDestToRemote(key)){
			// %S upper-cases the argument, so a key of abc gives the message COMMAND EXE KEY [ABC]
			// FAILURE.
			String msg = "COMMAND EXE KEY [%S] FAILURE";
			msg = String.format(msg, key);
			throw new Exception(msg);
		}
	}
}
