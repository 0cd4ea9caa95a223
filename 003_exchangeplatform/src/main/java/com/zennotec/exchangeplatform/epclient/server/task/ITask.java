package com.zennotec.exchangeplatform.epclient.server.task;

import com.zennotec.exchangeplatform.epclient.server.TaskStatus;

import org.apache.mina.core.session.IoSession;

/**
 * Status holder for received data; changing the status reports it through a callback together with
 * the session.
 */
public interface ITask {

	/**
	 * 设置任务状态，并执行获取器回调函数
	 * @param status 任务状态
	 * @param session 消息传递的会话
	 * @return 更新结果
	 */
	public boolean setStatus(TaskStatus status, IoSession session);

	/**
	 * 得到任务当前状态
	 * @return 任务当前状态
	 */
	public TaskStatus getStatus();
}
