/*
 * Pairs a DataInfo with a status that starts at READY. setStatus stores the new status, then
 * passes the data, status and session to the callback and returns the callback's answer.
 */
package com.zennotec.exchangeplatform.epclient.server.task;

import com.zennotec.exchangeplatform.epclient.server.DataInfo;
import com.zennotec.exchangeplatform.epclient.server.ITaskStatusChangeCallback;
import com.zennotec.exchangeplatform.epclient.server.TaskStatus;

import org.apache.mina.core.session.IoSession;

/**
 * 处理消息类，在数据确认时使用，可以确认数据包所携带的文件
 */
public class Task implements ITask {

	// 任务当前状态
	private TaskStatus status = TaskStatus.READY;

	private DataInfo data;

	private ITaskStatusChangeCallback callback;

	public Task(DataInfo data, ITaskStatusChangeCallback callback) {
		this.data = data;
		this.callback = callback;
	}

	// 当前状态
	public TaskStatus getStatus() {
		return status;
	}

	// 更新状态
	public boolean setStatus(TaskStatus status, IoSession session) {
		// The status changes even if the callback returns false or throws.
		this.status = status;
		return callback.callback(data, status, session);
	}
}
