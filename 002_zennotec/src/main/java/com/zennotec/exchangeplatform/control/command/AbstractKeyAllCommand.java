/*
 * Runs doEveryKey once for each key in the SubServerManager's list, in list order; subclasses may
 * override execute to add steps around this loop.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.center.SubServer;

import java.util.List;

/**
 * 抽象All命令执行处理器
 * 
 */
public abstract class AbstractKeyAllCommand extends AbstractCommand {

	@Override
	public void execute() throws Exception {
		List<SubServer> ssl = this.subServerManager().getSubServerList();
		for (SubServer s : ssl) {
			doEveryKey(s.getKey());
		}
	}

	/**
	 * 每个Key做的事情
	 * 
	 * @param key
	 */
	protected abstract void doEveryKey(String key) throws Exception;
}
