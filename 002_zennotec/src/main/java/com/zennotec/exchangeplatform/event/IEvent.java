/*
 * Event contract read by the posting code: id and time, a description, a handled flag that stops
 * further handlers, a level, a queue priority and a record flag for logging.
 */
package com.zennotec.exchangeplatform.event;

import java.util.Date;

/**
 * <p>Description:事件接口</p>
 */
public interface IEvent
{
	public int getId();
	public Date getDateTime();
	
	public String getName();
	public void setDescribe(String describe);
	public String getDescribe();
	
	public boolean isHandle();
	public void setHandle(boolean isHandle);
	
	public Object getParameter();
	
	public EventLevel level();
	public int priority();
	public boolean isRecord();
	public void setRecord(boolean isRecord);
}
