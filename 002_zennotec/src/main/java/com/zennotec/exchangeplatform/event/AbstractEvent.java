/*
 * Base event state. Subclasses set name, id and parameter through the protected fields. level
 * defaults to info, dateTime to the moment of construction, describe to empty, handle to false and
 * record to true.
 */
package com.zennotec.exchangeplatform.event;

import java.util.Date;

/**
 * <p>Description:事件基类，记录事件的发生时间、描述和处理状态</p>
 */
public abstract class AbstractEvent implements IEvent
{
	protected String name;
	protected int id;
	protected Object parameter;
	protected EventLevel level = EventLevel.info;
	/**
	 * Set once at construction and never changed afterwards, since there is no setter.
	 */
	protected Date dateTime = new Date();
	protected String describe = "";
	protected boolean handle = false;
	protected boolean record = true;

	public int getId() {
		return id;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public String getName() {
		return name;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDescribe() {
		return describe;
	}

	public boolean isHandle() {
		return handle;
	}

	public void setHandle(boolean isHandle) {
		this.handle = isHandle;
	}

	public Object getParameter() {
		return parameter;
	}

	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	public EventLevel level() {
		return level;
	}

	public void setLevel(EventLevel level) {
		this.level = level;
	}

	/**
	 * 普通优先级：进入事件池排队，不等于EPEventID.LONG_TIME_PRIORITY。
	 */
	public int priority() {
		// Every subclass that does not override this gets the same value.
		return 5;
	}

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean isRecord) {
		this.record = isRecord;
	}
}
