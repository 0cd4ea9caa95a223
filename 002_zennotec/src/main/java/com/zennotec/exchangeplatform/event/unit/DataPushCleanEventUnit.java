/*
 * When the data-push task manager reports that cleaning is needed, invokes a
 * DataPushTaskCleanCommand through the control panel and then calls cleanFinish on the manager;
 * otherwise it does nothing.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.control.command.DataPushTaskCleanCommand;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

public class DataPushCleanEventUnit extends AbstractEventUnit{

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		boolean needClean = c.getDataPushTaskManager().needClean();
		if (needClean){
			DataPushTaskCleanCommand cmd = new DataPushTaskCleanCommand();
			c.getControlPanel().invoker(cmd);
			// cleanFinish runs only after invoker returns normally; an exception from the command
			// skips it.
			c.getDataPushTaskManager().cleanFinish();
		}
	}

	@Override
	public int id() {
		return EPEventID.DP_CLEAN;
	}

}
