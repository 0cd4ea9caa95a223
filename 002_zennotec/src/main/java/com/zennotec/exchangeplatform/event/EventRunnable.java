/*
 * Runs one posted event through the shared handler list and logs the outcome. run first registers
 * itself in the manager's history and marks itself HANDLING. It then calls the handlers in order
 * until the event is marked handled or a cancel is seen. Finally it moves to HANDLE and logs when
 * a logger is set and the event is to be recorded.
 */
package com.zennotec.exchangeplatform.event;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.log4j.Logger;

public class EventRunnable implements Runnable
{
	private List<IEventHandler> handlers;
	private IEvent event;
	private String msg = "";
	private volatile EventRunnableStatus status = EventRunnableStatus.UNHANDLE;
	private EventPostManager eventPostManager = null;	
	private Logger log = null;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public EventRunnable(EventPostManager epm,IEvent event,List<IEventHandler> handlers)
	{
		this.eventPostManager = epm;
		this.event = event;
		// The manager passes its own handler list rather than a copy, so later addHandler or
		// removeHandler calls are seen by runnables that have not yet finished.
		this.handlers = handlers;
	}
	
	@Override
	public void run() 
	{
		try
		{
			this.eventPostManager.addHistory(this);
			
			setStatus(EventRunnableStatus.HANDLING);
			if(handlers != null)
			{
				for(int index=0;index<handlers.size();++index)
				{
					if(event.isHandle()) break;
					if(status == EventRunnableStatus.CANCELLING)
					{
						setStatus(EventRunnableStatus.CANCEL);
						break;
					}
					IEventHandler handler = handlers.get(index);
					handler.handler(event);
				}
			}
			this.msg = "OK";

		}
		catch(Throwable e)
		{
			e.printStackTrace();
			this.msg = "ERROR:"+e.getMessage();
		}
		
		// After a cancel the status stays CANCEL, because isCanChange refuses the move from CANCEL
		// to HANDLE.
		setStatus(EventRunnableStatus.HANDLE);
		
		if(log != null && event.isRecord())
		{
			String msg = "事件级别[%s]标识[%s]发生时间[%s]"
					   + "优先级[%s]名称[%s]处理结果[%s]"
					   + "描述信息[%s]";
			// The id is printed as zero-padded hex; for example, 0x1000001 appears as 0x01000001.
			msg = String.format(msg,
					this.event.level(),
					String.format("%1$#010x", event.getId()),
					format.format(this.event.getDateTime()),
					
					this.event.priority(),
					EPEventID.getName(this.event.getId()),
					this.getMsg(),
					this.event.getDescribe());
			log.info(msg);
		}
	}
	
	public String getMsg()
	{
		return this.msg;
	}

	public int priority() {
		return this.event.priority();
	}
	
	public EventRunnableStatus getStatus()
	{
		return status;
	}
	
	protected synchronized void setStatus(EventRunnableStatus status)
	{
		if(status.isCanChange(this.status))
		{ 
			this.status = status; 
		}
	}
	
	public void cancel()
	{
		setStatus(EventRunnableStatus.CANCELLING);
	}
	
	public IEvent getEvent() {
		return event;
	}
	
	public void setLog(Logger log)
	{
		this.log = log;
	}
}
