/*
 * Tracks long-running workers by id in two maps, one for the runnables and one for the threads
 * that run them, and runs short tasks on a cached pool. add registers a worker without starting
 * it, and start launches a new thread and records it. stop asks a running worker to end and drops
 * its thread entry, and remove works only after a successful stop. destroy stops every worker and
 * shuts the pool down immediately.
 */
package com.zennotec.exchangeplatform.thread;

import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.IEventPostManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * @ClassName: ThreadCenter
 * @Description: 线程中心实现
 */

public class ThreadCenter implements IThreadCenter {

	private IEventPostManager eventPostManager = null;
	private Map<String, AbstractThreadRunnable> threadRunnableMap =
		new ConcurrentHashMap<String, AbstractThreadRunnable>();
	private Map<String, Thread> threadMap =
		new ConcurrentHashMap<String, Thread>();
	private ThreadPoolExecutor tempThreadPool = null;

	
	
	/**
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#getTempPool()
	 */
	
	@Override
	public ThreadPoolExecutor getTempPool() {
		return this.tempThreadPool;
	}

	public ThreadCenter(IEventPostManager eventPostManager) {
		this.eventPostManager = eventPostManager;
		// A cached pool creates threads on demand and reuses idle ones, with no fixed limit.
		this.tempThreadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}

	/**
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#add(AbstractThreadRunnable)
	 */
	public boolean add(AbstractThreadRunnable threadRunnable) {
		// The manager is set before the duplicate check, so even a rejected runnable receives it.
		threadRunnable.setEventPostManager(this.eventPostManager);
		// Ids are unique: a second runnable with an existing id is refused with false.
		if (threadRunnableMap.containsKey(threadRunnable.getId())) {
			return false;
		} else {
			threadRunnableMap.put(threadRunnable.getId(), threadRunnable);
			return true;
		}
	}

	/**
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#start(AbstractThreadRunnable)
	 */
	public boolean start(AbstractThreadRunnable threadRunnable) {
		// Unlike start(key), this refuses any registered id, whether it is running or not.
		threadRunnable.setEventPostManager(this.eventPostManager);
		if (threadRunnableMap.containsKey(threadRunnable.getId())) {
			return false;
		} else {
			Thread thread = new Thread(threadRunnable);
			thread.start();
			threadMap.put(threadRunnable.getId(), thread);
			threadRunnableMap.put(threadRunnable.getId(), threadRunnable);
			return true;
		}
	}

	/**
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#start(String)
	 */
	public boolean start(String key) {
		if (threadRunnableMap.containsKey(key)) {
			AbstractThreadRunnable runnable = threadRunnableMap.get(key);
			// This refuses while the runnable is running, including while a stop is pending.
			// Otherwise a new Thread is started for the same runnable and replaces its threadMap entry.
			if (runnable.isRunning()) {
				return false;
			} else {
				Thread thread = new Thread(runnable);
				thread.start();
				threadMap.put(runnable.getId(), thread);
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#stop(String)
	 */
	public boolean stop(String key) {
		if (threadRunnableMap.containsKey(key)) {
			AbstractThreadRunnable runnable = threadRunnableMap.get(key);
			// A registered runnable that is not running gives false, so stop succeeds only on a
			// live worker.
			if (runnable.isRunning()) {
				runnable.stop();
				// The thread entry is removed at once, while the thread may still be finishing its
				// current handle call.
				threadMap.remove(key);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * remove.
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#remove(String)
	 */
	public boolean remove(String key) {
		if (threadRunnableMap.containsKey(key)) {
			// Removal depends on stop succeeding, so a registered runnable that is not running
			// stays registered and false is returned.
			if (stop(key)) {
				threadRunnableMap.remove(key);
				threadMap.remove(key);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * getThreadRunnableMap.
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#getThreadRunnableMap()
	 */
	public Map<String, AbstractThreadRunnable> getThreadRunnableMap() {
		return threadRunnableMap;
	}

	/**
	 * getThreadMap.
	 * @see com.zennotec.exchangeplatform.thread.IThreadCenter#getThreadMap()
	 */
	public Map<String, Thread> getThreadMap() {
		return threadMap;
	}

	/**
	 * @param threadMap
	 */
	public void setThreadMap(Map<String, Thread> threadMap) {
		this.threadMap = threadMap;
	}

	/**
	 * eventPostManager.
	 *
	 * @return the eventPostManager
	 */
	public IEventPostManager getEventPostManager() {
		return eventPostManager;
	}

	/**
	 * @param eventPostManager the eventPostManager to set
	 */
	public void setEventPostManager(IEventPostManager eventPostManager) {
		this.eventPostManager = eventPostManager;
	}

	/**
	 * @Title: postEvent
	 * @Description:
	 * @param event
	 * @return void
	 */
	protected void postEvent(IEvent event) {
		if (eventPostManager != null) {
			eventPostManager.post(event);
		}
	}

	/**
	 * tempThreadPool.
	 *
	 * @return the tempThreadPool
	 */
	public ThreadPoolExecutor getTempThreadPool() {
		return tempThreadPool;
	}

	/**
	 * @Title: getTempThreadSize
	 * @Description:
	 * @param
	 * @return int
	 */
	public int getTempThreadSize() {
		// Counts pool threads that are executing tasks, not idle ones.
		return this.tempThreadPool.getActiveCount();
	}

	/**
	 * @Title: putTempThread
	 * @Description:
	 * @param threadRunnable
	 * @return void
	 */
	public void putTempThread(Runnable threadRunnable) {
		// Runs on an idle pool thread or a new one; after destroy, the pool refuses new tasks.
		tempThreadPool.execute(threadRunnable);
	}

	/**
	 * @Title: destroy
	 * @Description:
	 * @param
	 * @return void
	 */

	public void destroy() {
		List<AbstractThreadRunnable> list = new ArrayList<AbstractThreadRunnable>();
		// Copying the values first lets stop run over a fixed snapshot of the registry.
		list.addAll(this.threadRunnableMap.values());

		for (AbstractThreadRunnable r : list) {
			// stop only sets the flag; each worker exits after its current handle call, and both
			// maps keep their entries.
			r.stop();
		}

		// 立即关闭临时线程池
		try {
			// shutdownNow interrupts running temporary tasks and drops queued ones.
			this.tempThreadPool.shutdownNow();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
