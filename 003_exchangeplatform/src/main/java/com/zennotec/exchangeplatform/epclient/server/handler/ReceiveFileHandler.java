/*
 * Handles JSON text messages on a MINA session. A DATA_PUSH is parsed into a DataInfo and tracked
 * as a task keyed by taskId, with a TaskStatusChangeCallback bound to this handler. A repeated
 * push reuses the stored task. A SERVER_ACK drops the task and closes the session.
 */
package com.zennotec.exchangeplatform.epclient.server.handler;

import com.zennotec.exchangeplatform.epclient.callers.CallerUtils;
import com.zennotec.exchangeplatform.epclient.server.DataInfo;
import com.zennotec.exchangeplatform.epclient.server.MessageType;
import com.zennotec.exchangeplatform.epclient.server.ServerContext;
import com.zennotec.exchangeplatform.epclient.server.TaskStatus;
import com.zennotec.exchangeplatform.epclient.server.callback.TaskStatusChangeCallback;
import com.zennotec.exchangeplatform.epclient.server.task.ITask;
import com.zennotec.exchangeplatform.epclient.server.task.Task;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ReceiveFileHandler extends IoHandlerAdapter {
	private static final Log log = LogFactory.getLog(ReceiveFileHandler.class);
	/**
	 * Static, so every handler instance shares one table; an entry lasts from the first push of a
	 * taskId until its SERVER_ACK.
	 */
	private static ConcurrentHashMap<String, ITask> taskMap = new ConcurrentHashMap();
	private ServerContext context;
	private IClientHandler handler;

	public ReceiveFileHandler(IClientHandler handler) {
		this.handler = handler;
	}

	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		session.close(false);
		log.error("ReceiveFileHandler", cause);
	}

	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
	}

	public final void messageReceived(IoSession session, Object message) {
		if (null != message) {
			// A missing messageType or an unknown name makes getString or valueOf throw;
			// RECEIVE_SUCCESS and RECEIVE_FAILURE are ignored here.
			JSONObject json = JSONObject.fromObject(message);
			String messageTypeStr = json.getString("messageType");
			MessageType messageType = MessageType.valueOf(messageTypeStr);
			switch (messageType) {
			case DATA_PUSH:
				// 数据推送
				DataInfo data = parseMessage(json);
				receiveData(data, session);
				break;
			case SERVER_ACK:
				// 回收资源
				String taskId = json.getString("taskId");
				taskMap.remove(taskId);
				// close(false) lets pending writes flush before the session ends.
				session.close(false);
				break;
			}
		}
	}

	/**
	 * 数据推送
	 * 
	 * @param data
	 * @param session
	 */
	private void receiveData(DataInfo data, IoSession session) {
		// 不重复接收
		ITask newTask = new Task(data, new TaskStatusChangeCallback(this));
		// putIfAbsent registers only the first push of a taskId. Example: a second push of t1
		// after success finds SUCCESS and only resends that status, while any other stored status
		// retries the receive.
		ITask task = taskMap.putIfAbsent(data.getTaskId(), newTask);
		if (task == null) {
			recieiveFile(newTask, session);
		} else {
			if ((task.getStatus() != null)
					&& (task.getStatus().equals(TaskStatus.SUCCESS)))
				task.setStatus(TaskStatus.SUCCESS, session);
			else {
				recieiveFile(task, session);
			}
		}
	}

	private void recieiveFile(ITask task, IoSession session) {
		// The boolean from moving to RECEIVING picks the final status: true gives SUCCESS, false
		// gives FAILURE.
		if (task.setStatus(TaskStatus.RECEIVING, session))
			task.setStatus(TaskStatus.SUCCESS, session);
		else
			task.setStatus(TaskStatus.FAILURE, session);
	}

	private DataInfo parseMessage(JSONObject message) {
		DataInfo data = new DataInfo();
		// sendTime is taken as milliseconds since the epoch, and any missing key throws before a
		// DataInfo is returned.
		data.setFileName(CallerUtils.cutServerFileNamePrefix(message
				.getString("fileName")));
		data.setResourceAddress(message.getString("resourceAddress"));
		data.setSendTime(new Date(message.getLong("sendTime")));
		data.setStoreId(message.getString("storeId"));
		data.setTaskId(message.getString("taskId"));
		data.setReceiver(message.getString("receiver"));
		return data;
	}

	public ServerContext getContext() {
		return this.context;
	}

	public void setContext(ServerContext context) {
		this.context = context;
	}

	public boolean clientHandler(DataInfo dataInfo) {
		// context is whatever setContext last stored, or null if it was never called.
		return this.handler.receive(dataInfo, this.context);
	}

	public ITask getTask(String taskId) {
		return (ITask) taskMap.get(taskId);
	}
}
