/*
 * Removes sub-servers whose heartbeat has lapsed, then issues a single SynDestAllCommand if at
 * least one was removed. A server counts as timed out once the current time passes its last update
 * time plus ten times its heartbeat value. Servers with no update time are skipped, and a failure
 * on one server is printed without stopping the loop.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.center.SubServer;
import com.zennotec.exchangeplatform.center.SubServerManager;
import com.zennotec.exchangeplatform.control.ICommand;
import com.zennotec.exchangeplatform.control.command.RemoveSubServerCommand;
import com.zennotec.exchangeplatform.control.command.SynDestAllCommand;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

import java.util.Date;
import java.util.List;

public class CheckSubServerEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		SubServerManager ssm = c.getSubServerManager();
		List<SubServer> list = ssm.getSubServerList();
		long ct = System.currentTimeMillis();
		
		boolean isSyn = false;
		for (SubServer ss : list) {
			try {
				Date d = ss.getUpdate();
				if (d == null) {
					continue;
				}
				
				// Example: update time 1,000,000 and heartbeat 5,000 give a deadline of 1,050,000;
				// a current time of 1,050,001 triggers removal, while exactly 1,050,000 does not.
				long pt = d.getTime() + ss.getHeartBeat() * 10l;
				if(ct - pt > 0) {
					//子服务器心跳超时，需要主动移除
					ICommand cmd = new RemoveSubServerCommand(ss.getKey());
					c.getControlPanel().invoker(cmd);
					isSyn = true;
				}
			} catch(Exception error) {
				error.printStackTrace();
			}
		}
		
		// One sync is issued after the loop, however many servers were removed, rather than one
		// sync per removal.
		if (isSyn) {
			ICommand cmd = new SynDestAllCommand();
			c.getControlPanel().invoker(cmd);
		}

	}

	@Override
	public int id() {
		return EPEventID.CHECK_SUBSERVER;
	}
}
