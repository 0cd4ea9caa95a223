/*
 * Refreshes every SubServer's status center; failures post error events instead of throwing.
 */
package com.zennotec.exchangeplatform.control.command;

/**
 * 得到所有服务的状态
 * 
 */
public class GetSubServerAllStatusCommand extends AbstractKeyAllCommand {

	@Override
	protected void doEveryKey(String key) throws Exception {
		getSubServerStatus(key);
	}

}
