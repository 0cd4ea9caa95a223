/*
 * Refreshes one SubServer's status. Because getSubServerStatus reports failure by returning false,
 * that result is turned into an exception whose message holds the upper-cased key.
 */
package com.zennotec.exchangeplatform.control.command;

/**
 * 得到指定的SubServer关键字服务状态
 * 
 */
public class GetSubServerStatusCommand extends AbstractKeyCommand {

	public GetSubServerStatusCommand(String key) {

		super(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zennotec.exchangeplatform.control.ICommand#execute()
	 */
	@Override
	public void execute() throws Exception {
		if (!getSubServerStatus(this.key)) {
			String msg = "COMMAND EXE KEY [%S] FAILURE";
			msg = String.format(msg, key);
			throw new Exception(msg);
		}
	}

}
