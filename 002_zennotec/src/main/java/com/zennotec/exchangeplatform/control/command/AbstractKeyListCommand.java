/*
 * Runs doEveryKey for each key in the list given at construction, in order; an exception from one
 * key stops the keys after it.
 */
package com.zennotec.exchangeplatform.control.command;

import java.util.List;

/**
 * 抽象Key列表命令执行器
 * 
 */
public abstract class AbstractKeyListCommand extends AbstractCommand {

	protected List<String> keys = null;

	public AbstractKeyListCommand(List<String> keys) {
		this.keys = keys;
	}

	public void execute() throws Exception {
		for (String key : this.keys)
			doEveryKey(key);
	}

	protected abstract void doEveryKey(String key) throws Exception;
}
