package com.zennotec.transferplatform.datapush;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.datapush.serverclient.MessageType;
import com.zennotec.transferplatform.datapush.utils.TaskStoreUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;

/**
 * Handles one pushed task over one MINA session. The constructor takes the platform context from
 * the session attributes and the receiver's queue from DataPushTaskManager. push writes the
 * DATA_PUSH JSON, getResponse handles the client's reply, exception requeues the task after a
 * session error, and finish removes the task from the receiver's queue.
 */
public class ServerDataPushMethod {
	private Task task;
	private DataPushInfo data;
	private IoSession session;
	private PlatformContext context;
	private Logger logger;
	private ConcurrentLinkedQueue<Task> taskList ;
	private DataPushTaskManager dptm;


	public ServerDataPushMethod( DataPushInfo data, Task task,IoSession session) {
		this.data = data;
		this.task = task;
		this.session = session;
		context = (PlatformContext) session.getAttribute(DataPushConsts.CONTEXT);
		logger = context.logConfig().getTransferLog();
		dptm = context.getDataPushTaskManager();
		String receiver = data.getReceiver();
		// A plain get, unlike getClientTaskList, so no queue is created here.
		taskList = dptm.getTaskMap().get(receiver);		
	}

	
	public void push() {
		session.write(this.data.toJson());//把DATA_PUSH推向客户端

	}
	public void getResponse(Object message){
		DataPushRunner runner  = (DataPushRunner)session.getAttribute(DataPushConsts.RUNNER);
		JSONObject json = JSONObject.fromObject(message);
		try {
			if (null == message) {
				return;
			}
			DataPushInfo info = new DataPushInfo(json);
			MessageType type = info.getMessageType();
			switch (type) {
			// Success only sets the status; the task leaves the receiver queue when finish is
			// called.
			case RECEIVE_SUCCESS:
				//客户端接收完成,标记任务成功
				if (task != null) {
					task.setStatus(TaskStatus.DATAPUSH_SUCCESS);
					logger.info("设置推送任务"+task.getId()+"状态成功");
				}
				break;
			case RECEIVE_FAILURE:
					// On failure, the task returns to waiting and retryTask schedules another push
					// with the session's runner.
					task.setStatus(TaskStatus.DATAPUSH_WAITING);
					TaskStoreUtils.retryTask(task, context,runner); //为了再push() 
				break;
			default:
				break;
			}

		} finally {
			// Runs for every reply type and when handling throws: the reply is echoed with
			// messageType SERVER_ACK, the pushing entry is removed, and close(false) lets pending
			// writes flush before the session closes.
			json.put("messageType", MessageType.SERVER_ACK);
			session.write(json.toString());
			dptm.removePushingTask(data.getReceiver(), data.getReceiveTaskId());
			session.close(false);
		}
	}

	public void exception(){
		ITaskRunner runner = (ITaskRunner)session.getAttribute(DataPushConsts.RUNNER);
		task.setStatus(TaskStatus.DATAPUSH_WAITING);
		TaskStoreUtils.retryTask(task, context,runner);
		session.close(false);
	}
	
	//从接收方的任务队列中移除当前任务
	public void finish(){
		if(this.task!=null){
			this.taskList.remove(this.task);	
		}
	}


	public Task getTask() {
		return task;
	}

	public DataPushInfo getData() {
		return this.data;
	}

	
}
