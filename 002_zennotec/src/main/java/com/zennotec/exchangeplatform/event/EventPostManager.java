/*
 * Publishes events by wrapping each one in an EventRunnable that runs the registered handlers in
 * order. post applies the configured execution filter. It then sends priority-2 events to a
 * thread-center temporary thread and all other events to a 16-thread pool queued by
 * EventComparator. Each runnable records itself through addHistory, which keeps a bounded history.
 */
package com.zennotec.exchangeplatform.event;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.exchangeplatform.thread.IThreadCenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>Description:事件发布</p>
 */
public class EventPostManager implements IEventPostManager
{
	/**
	 *事件处理线程池
	 */
	private ThreadPoolExecutor pool = null;

	/**
	 *事件处理器
	 */
	private List<IEventHandler> handlers = new ArrayList<IEventHandler>();
	
	/**
	 *历史事件
	 */
	private LinkedList<EventRunnable> historyEventRunnable = new LinkedList<EventRunnable>();
	
	/**
	 *待处理事件队列
	 */
	private PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(1024, new EventComparator());
	
	private PlatformContext context = null;
	
	public EventPostManager(PlatformContext context) {
		this.context = context;
		createEventThreadPool();
		addHandler(new MainEventHandler());
	}
	
	/**
	 * 创建事件处理线程池
	 */
	private void createEventThreadPool()
	{
		// Core and max sizes are both 16, so tasks queue only once 16 threads are busy. 1024 is
		// just the initial capacity of an unbounded queue. Tasks must go in through execute,
		// because submit would wrap them and the comparator's cast would then fail.
		this.pool = new ThreadPoolExecutor(16, 16, 0L, TimeUnit.SECONDS, queue);
	}
	
	public void addHandler(IEventHandler handler)
	{
		handler.setContext(this.context);
		handlers.add(handler);
	}
	
	public void removeHandler(String key)
	{
		for(int index=0;index<handlers.size();++index)
		{
			IEventHandler handler = handlers.get(index);
			if(handler.getName().equals(key))
			{
				handlers.remove(handler);
				break;
			}
		}
	}

	@Override
	public void post(IEvent event)
	{
		GlobalConfig config = this.context.localConfig().getGlobalConfig();
		if(config.containExeEventFilterId(event.getId()))
		{
			// A filtered event is still queued, but marking it handled makes EventRunnable skip
			// every handler. The FILTER suffix makes this visible in the log.
			event.setHandle(true);
			String des = event.getDescribe();
			des += " FILTER";
			event.setDescribe(des);
		}

		EventRunnable er = new EventRunnable(this, event, this.handlers);
		er.setLog(this.context.logConfig().getEventLog());
		if(er.priority() == EPEventID.LONG_TIME_PRIORITY)
        {
            IThreadCenter center = context.getThreadCenter();
            center.putTempThread(er);
        }
		else if(pool.isShutdown() == false)
		{
		    // Checking isShutdown keeps the pool from rejecting work after destroy; events posted
		    // after that are dropped.
		    pool.execute(er);
		}
	}
	
	protected void addHistory(EventRunnable er)
	{
		synchronized (this.historyEventRunnable)
		{
			GlobalConfig config = this.context.localConfig().getGlobalConfig();
			// An id in the event filter is kept out of the history and marked not to be recorded,
			// which suppresses its log line in EventRunnable.
			if(config.containEventFilterId(er.getEvent().getId()) == false)
			{
				historyEventRunnable.add(er);
			}
			else
			{
				er.getEvent().setRecord(false);
			}
			
			// Trims the history toward the configured maximum. For example, with a maximum of 100
			// and a size of 103, three heads are polled. A head still HANDLING goes back to the
			// tail, so entries in progress survive and the list can stay above the limit.
			int l = historyEventRunnable.size() - config.getMaxHistoryEventSize();
			while(l > 0)
			{
				try
				{
					EventRunnable top = historyEventRunnable.poll();
					if(top.getStatus()==EventRunnableStatus.HANDLING)
					{
						historyEventRunnable.add(top);
					}
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
				l = l -1;
			}
		}
	}
	
	public LinkedList<EventRunnable> getHistoryEventRunnable() {
		return historyEventRunnable;
	}

	public LinkedList<EventRunnable> getWaitingEventRunnable()
	{
		LinkedList<EventRunnable> list = new LinkedList<EventRunnable>();
		Object[] objs = queue.toArray();
		for(Object obj:objs)
		{
			if(obj instanceof EventRunnable)
			{
				list.add((EventRunnable) obj);
			}
		}
		return list;
	}
	
	@Override
	public void destroy() 
	{
		try
		{
			this.pool.shutdown();
		}
		catch(Throwable e)
		{
			 e.printStackTrace();
		}
	}
}
