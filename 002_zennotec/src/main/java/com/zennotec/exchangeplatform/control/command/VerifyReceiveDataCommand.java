/*
 * Restores the receive-data index, then hands a new ReceiveTaskCheckCommand to the control panel's
 * invoker, so the check is issued only after initIndex returns.
 */
package com.zennotec.exchangeplatform.control.command;

public class VerifyReceiveDataCommand extends AbstractCommand {

	@Override
	public void execute() throws Exception {
		//首先恢复索引
		context.getReceiveDataManager().initIndex();
		ReceiveTaskCheckCommand c = new ReceiveTaskCheckCommand();
		context.getControlPanel().invoker(c);
	}
}
