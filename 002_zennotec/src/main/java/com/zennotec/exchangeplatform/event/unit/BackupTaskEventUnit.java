/*
 * Backs up terminal tasks into the configured task backup directory, passing the configured
 * terminal-task keep-days value, and then resets the context's receive filter.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

public class BackupTaskEventUnit extends AbstractEventUnit{

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		int day = c.localConfig().getGlobalConfig().getTerminalTaskKeepDays();
		String path =c.localConfig().getTransferSystemConfig().getTaskBackupDir();
		c.getTaskStoreManager().backupTerminalTask(path, day);
		c.getReceiveFilter().reset();
	}

	@Override
	public int id() {
		return EPEventID.BACKUP_TASK;
	}
	

}
