package com.zennotec.exchangeplatform.event;

public enum EventLevel
{
	/**
	 * These values are printed by name in the event log line.
	 */
	info,		//普通
	warning,	//警告
	error;		//错误
}
