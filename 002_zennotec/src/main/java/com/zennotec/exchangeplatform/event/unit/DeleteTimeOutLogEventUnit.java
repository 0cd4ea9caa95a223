/*
 * Calls the log configuration's deleteTimeOutLog on each DELETE_TIMEOUT_LOG event, with no
 * settings or logic of its own.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

public class DeleteTimeOutLogEventUnit extends AbstractEventUnit{

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		c.logConfig().deleteTimeOutLog();
	}

	@Override
	public int id() {
		return EPEventID.DELETE_TIMEOUT_LOG;
	}
}
