/*
 * Passes the configured unfinished-file keep-days value to the MDT utilities'
 * DelTimeOutUnfinishedFile on each MDT_MAINTENANCE event; the unit holds no state of its own.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

public class MDTMaintenanceEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		int day = c.localConfig().getTransferSystemConfig().getUnfinishedFileKeepDays();
		c.getMdtUtils().DelTimeOutUnfinishedFile(day);
	}

	@Override
	public int id() {
		return EPEventID.MDT_MAINTENANCE;
	}
}
