/*
 * Runs a subclass's startServer on a thread and records the outcome in a volatile flag. The flag
 * is true before the run and after an exception, and false only once startServer has returned
 * normally.
 */
package com.zennotec.exchangeplatform.epclient.server;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractClientRunnable implements Runnable
{

	public Log log = LogFactory.getLog(getClass());

	public AbstractClientRunnable()
	{

	}

	protected volatile boolean isStop = true;

	public boolean interrupted()
	{
		return isStop;
	}

	protected abstract void startServer() throws Exception;

	@Override
	public final void run()
	{
		try
		{
			startServer();
			isStop = false;
		}
		catch (Exception e)
		{
			isStop = true;
			log.error(e);
		}
	}

	public abstract void stopServer();
}
