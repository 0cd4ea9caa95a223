/*
 * Dispatches events to maintenance units by integer event id. The constructor registers fourteen
 * units, each under the value its own id() returns. handler looks up the unit for an incoming
 * event's id and runs it with the handler's inherited context. Events whose id has no registered
 * unit are dropped silently. Any exception a unit throws is printed and swallowed, so it never
 * reaches the caller of handler.
 */
package com.zennotec.exchangeplatform.event;

import com.zennotec.exchangeplatform.event.unit.BackupTaskEventUnit;
import com.zennotec.exchangeplatform.event.unit.CheckDataEventUnit;
import com.zennotec.exchangeplatform.event.unit.CheckSubServerEventUnit;
import com.zennotec.exchangeplatform.event.unit.CleanBackupDataEventUnit;
import com.zennotec.exchangeplatform.event.unit.CleanTempDataEventUnit;
import com.zennotec.exchangeplatform.event.unit.DataPushCleanEventUnit;
import com.zennotec.exchangeplatform.event.unit.DataPushEventUnit;
import com.zennotec.exchangeplatform.event.unit.DeleteTimeOutLogEventUnit;
import com.zennotec.exchangeplatform.event.unit.HeartBeatEventUnit;
import com.zennotec.exchangeplatform.event.unit.MDTMaintenanceEventUnit;
import com.zennotec.exchangeplatform.event.unit.RenameMdtUserFileEventUnit;
import com.zennotec.exchangeplatform.event.unit.SubServeHeartBeatUnit;
import com.zennotec.exchangeplatform.event.unit.SynDestEventUnit;
import com.zennotec.exchangeplatform.event.unit.VerifyReceiveDataEventUnit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainEventHandler extends AbstractEventHandler{
	/**
	 * A ConcurrentHashMap lets add, remove and handler run from different threads without external
	 * locking.
	 */
	private Map<Integer, IEventUnit> eventUnits = new ConcurrentHashMap<Integer, IEventUnit>();
	public MainEventHandler() {
		this.name = "SYSTEM";
		this.add(new BackupTaskEventUnit());
		this.add(new CheckDataEventUnit());
		this.add(new DeleteTimeOutLogEventUnit());
		this.add(new HeartBeatEventUnit());
		this.add(new MDTMaintenanceEventUnit());
		this.add(new RenameMdtUserFileEventUnit());
		this.add(new SubServeHeartBeatUnit());
		this.add(new SynDestEventUnit());
		this.add(new DataPushEventUnit());
		this.add(new DataPushCleanEventUnit());
		this.add(new VerifyReceiveDataEventUnit());
		this.add(new CheckSubServerEventUnit());
		this.add(new CleanBackupDataEventUnit());
		this.add(new CleanTempDataEventUnit());
	}
	public void add(IEventUnit eu) {
		// A unit whose id() matches one already registered replaces it, so the last unit added for
		// an id wins.
		eventUnits.put(eu.id(), eu);
	}
	
	public void remove(int id) {
		if(eventUnits.containsKey(id)) {
			eventUnits.remove(id);
		}
	}
	
	@Override
	public void handler(IEvent event) {
		// The event's id is the only routing key; the event name plays no part in the lookup.
		IEventUnit unit = eventUnits.get(event.getId());
		if (unit == null) {
			return;
		}
		
		try {
			// Exceptions from the unit stop here, so one failing unit does not disturb the
			// caller's dispatch loop.
			unit.handle(this.context, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
