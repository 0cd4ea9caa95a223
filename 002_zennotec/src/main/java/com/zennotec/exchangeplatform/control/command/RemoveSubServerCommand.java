/*
 * Removes one SubServer by key, together with its config context, caller client and status center.
 */
package com.zennotec.exchangeplatform.control.command;

/**
 * 删除指定的SubServer
 * 
 */
public class RemoveSubServerCommand extends AbstractKeyCommand {

	public RemoveSubServerCommand(String key) {

		super(key);
	}

	@Override
	public void execute() throws Exception {

		removeSubServer(this.key);
	}

}
