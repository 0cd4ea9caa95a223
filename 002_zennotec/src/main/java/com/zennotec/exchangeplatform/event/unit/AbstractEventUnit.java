/*
 * Base for event units that refuses to start a unit while an earlier run of it is still active.
 * handle checks and sets a running flag under statuslock, runs process outside the lock so a long
 * run does not block the check, and clears the flag afterwards. A rejected event is not processed;
 * instead a warning naming the unit class is appended to its description.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.IEventUnit;

public abstract class AbstractEventUnit implements IEventUnit{
	protected boolean isRunning = false;
	protected Object statuslock = new Object();

	@Override
	public void handle(PlatformContext c, IEvent e) throws Exception {
		synchronized(statuslock) {
			// The check and the set happen inside one synchronized block, so two threads cannot
			// both see "not running" and start together.
			if (isRunnning(c, e)) {
				try {
					String des = e.getDescribe();
					String un = this.getClass().getSimpleName();
					des += " WARNING-EVENTUNIT[" + un + "] IS RUNNING";
					e.setDescribe(des);
				} catch (Throwable error) {
					error.printStackTrace();
				}
				
				return;
			}
			setRunnning(true, c, e);
		}
		

		try {
			process(c, e);
		} finally {
			synchronized(statuslock) {
				setRunnning(false, c, e);
			}

		}
	}

	/**
	 * These methods are public and non-final and receive the context and event, so a subclass may
	 * override them to track running state per context or event.
	 */
	public boolean isRunnning(PlatformContext c, IEvent event){
		return isRunning;
	};
	
    public void  setRunnning(boolean isRunning, PlatformContext c, IEvent event) {
    	this.isRunning = isRunning;
    }

	protected abstract void process(PlatformContext c, IEvent e) throws Exception;
	
}
