/*
 * Base for commands that act on a single SubServer, keeping its key for use in execute.
 */
package com.zennotec.exchangeplatform.control.command;

/**
 * 针对单个SubServer关键字的抽象命令
 * 
 */
public abstract class AbstractKeyCommand extends AbstractCommand {

	protected String key;

	/**
	 * 构造
	 * 
	 * @param key
	 */
	public AbstractKeyCommand(String key) {

		this.key = key;
	}

}
