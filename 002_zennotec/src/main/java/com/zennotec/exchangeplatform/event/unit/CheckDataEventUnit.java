/*
 * Builds a fresh StackRunner from the platform context on each event and runs a new
 * DataTimeOutStackPiece through it; the actual timeout check lives in that piece.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.maintenance.DataTimeOutStackPiece;

public class CheckDataEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		StackRunner runner = new StackRunner(c);
		runner.run(new DataTimeOutStackPiece());
	}

	@Override
	public int id() {
		return EPEventID.CHECK_DATA;
	}
}
