/*
 * Receives a task's new status with its data and session, and returns whether it handled it.
 */
package com.zennotec.exchangeplatform.epclient.server;

import org.apache.mina.core.session.IoSession;

public interface ITaskStatusChangeCallback
{
	boolean callback(DataInfo dataInfo, TaskStatus status, IoSession session);
}
