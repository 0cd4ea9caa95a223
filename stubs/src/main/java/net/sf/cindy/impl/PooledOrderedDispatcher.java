// Stands in for the net.sf.cindy NIO framework: runs session events on a few worker threads.
package net.sf.cindy.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sf.cindy.Session;

/** Each session keeps to one worker, so its events run one at a time in the order they came. */
public class PooledOrderedDispatcher {

	private final ExecutorService[] workers;

	public PooledOrderedDispatcher(final boolean daemon, int poolSize) {
		workers = new ExecutorService[Math.max(1, poolSize)];
		for (int i = 0; i < workers.length; i++) {
			ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), r -> {
						Thread t = new Thread(r, "cindy-dispatcher");
						t.setDaemon(daemon);
						return t;
					});
			// an unused worker lets its thread go
			worker.allowCoreThreadTimeOut(true);
			workers[i] = worker;
		}
	}

	public void dispatch(Session session, Runnable event) {
		workers[(System.identityHashCode(session) & 0x7fffffff) % workers.length].execute(event);
	}
}
