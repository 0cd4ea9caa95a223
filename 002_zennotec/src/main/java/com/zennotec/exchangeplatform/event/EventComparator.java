/*
 * Orders queued runnables by ascending priority, so lower values leave the pool's queue first.
 * Entries must be EventRunnable.
 */
package com.zennotec.exchangeplatform.event;

import java.util.Comparator;

public class EventComparator implements Comparator<Runnable> {
	@Override
	public int compare(Runnable o1, Runnable o2) {
		EventRunnable e1 = (EventRunnable)o1;
		EventRunnable e2 = (EventRunnable)o2;
		return e1.priority() - e2.priority(); 
	}
}
