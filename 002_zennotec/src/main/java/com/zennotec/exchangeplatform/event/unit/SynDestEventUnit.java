/*
 * Runs the sync-all-destinations command through the control panel. The running state is the sync
 * flag of the sub-server whose key is the string form of the event parameter, as posted by the
 * heartbeat unit.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.center.SubServer;
import com.zennotec.exchangeplatform.control.command.SynDestAllCommand;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

public class SynDestEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		SynDestAllCommand command = new SynDestAllCommand();
		c.getControlPanel().invoker(command);
	}

	@Override
	public boolean isRunnning(PlatformContext c, IEvent event) {
		try {
			String key = event.getParameter().toString();
			SubServer server = c.getSubServerManager().get(key);
			return server.isSynDest();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setRunnning(boolean isRunning, PlatformContext c, IEvent event) {
		SubServer server = null;
		try {
			String key = event.getParameter().toString();
			server = c.getSubServerManager().get(key);
			// If this fails after the server was found, the flag is forced to false so that it
			// does not stay set.
			server.setSynDest(isRunning);
		} catch (Exception e) {
			e.printStackTrace();
			if (server != null)
				server.setSynDest(false);
		}
	}

	public int id() {
		return EPEventID.SYN_DEST;
	}
}
