/*
 * Runs the receive-data verification command only while the context's rebuild-index flag is set,
 * and then clears the flag.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.control.command.VerifyReceiveDataCommand;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;

/**
 * @see 需要重建数据索引时，校验接收到的数据
 */
public class VerifyReceiveDataEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		if (c.isReBuildDataIndex()) {
			VerifyReceiveDataCommand cmd = new VerifyReceiveDataCommand();
			c.getControlPanel().invoker(cmd);
			// The flag is cleared only after the command, so if invoker throws, the flag stays set
			// and the next event tries again.
			c.setReBuildDataIndex(false);
		}
	}

	public int id() {
		return EPEventID.VERIFY_RECEIVE_DATA_INTEGRITY;
	}

}
