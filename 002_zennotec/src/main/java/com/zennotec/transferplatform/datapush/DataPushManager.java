package com.zennotec.transferplatform.datapush;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.clientinfo.ClientInfo;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.datapush.exception.CreateSessionException;
import com.zennotec.transferplatform.datapush.serverclient.ServiceClient;
import com.zennotec.transferplatform.datapush.utils.TaskStoreUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Decides for one push task whether to notify its receiver now, defer it, or drop it. push reads
 * the task's extra info as DataPushInfo and looks up the receiving client. canPush drops the task
 * if that client is unknown or the linked receive task has ended. Otherwise the task joins the
 * receiver's queue and the client is notified while the queue holds fewer tasks than the client's
 * thread count; at that limit the task is set to waiting and handed back for retry.
 */
public class DataPushManager  {
	private static final Log logger = LogFactory.getLog(DataPushManager.class);
	private PlatformContext context;
	private DataPushTaskManager dptm;

	public DataPushManager(PlatformContext platformContext) {
		this.context = platformContext;
		this.dptm = context.getDataPushTaskManager();
	}


	public void push(Task task, ITaskRunner runner) throws Exception {
		DataPushInfo data = buildData(task);
		String storeId = data.getStoreId();
		String receiver = data.getReceiver();
		ClientInfo ci = context.getClientInfoUtils().getClient(receiver);
		
		if(!canPush(task, storeId, ci)) return; 
		// Reuses the ServiceClient cached for this receiver, or creates one bound to this runner
		// and ClientInfo.
		ServiceClient  sc = this.dptm.getServerClient(runner, receiver, ci);
		ConcurrentLinkedQueue<Task> receiverTaskList = this.dptm.getClientTaskList(receiver);
		try{
			logger.info("当前队列里的任务大小"+receiverTaskList.size()+"最大处理并发数"+ci.getThreadNum());
		// Example: if getThreadNum() is 3 and two tasks are queued, the third is added and
		// notified; a fourth finds size 3 and goes to retryTask.
		if(receiverTaskList.size() < ci.getThreadNum()) { //添加到队列中
					receiverTaskList.add(task);
					task.setStatus(TaskStatus.DATAPUSH_PROCESSING);
					sc.notifyClient(data,task);		
		} else{	
				// 并发数已满，稍后重试
				task.setStatus(TaskStatus.DATAPUSH_WAITING);
				TaskStoreUtils.retryTask(task, context, runner);
			}
		}catch(CreateSessionException e){
			logger.error("获取客户端session失败，可能是客户端断开连接，等待下次客户端注册",e);
			// If notifyClient threw, the task is already queued, so deleteInfo sets it to waiting
			// and retries it with the receiver's other queued tasks.
			dptm.deleteInfo(runner, task);
		}
	}

	private boolean canPush(Task task, String storeId, ClientInfo ci) {
		// 检查任务是否有效,有效才会予以执行,无效则移除推送任务
		 DataPushInfo dpi = new DataPushInfo(task.getExtInfo());
		 String clientName = dpi.getReceiver();
		 String receiveTaskId = dpi.getReceiveTaskId();
		// Without ClientInfo for the receiver, the task is marked FAILED, its pushing entry is
		// removed and push returns without queueing it.
		if (ci == null) {			
			removeFailedTask(task,receiveTaskId,clientName);
			return false;
		}
		
		// receiveTaskId comes from the same extra info that push read, and the ended check uses
		// the stored receive task.
		Task receiveTask = context.getTaskStoreManager().getTask(receiveTaskId);
		if (receiveTask.isTermination()) { 
			//接收任务已经结束,该推送任务可以移除了
			removeSuccessTask(task,receiveTaskId,clientName);
			logger.info(String.format("任务已经结束,清理推送任务[%s]", task.getId()));
			return false;
		}
		
		return true;
	}

	private DataPushInfo buildData(Task task) {
		JSONObject data = task.getExtInfo();
		DataPushInfo info = new DataPushInfo(data);
		return info;
	}
	
	private void removeSuccessTask(Task task,String receiveTaskId,String clientName){
		logger.info(task.getId()+"推送文件已被客户端接收，此推送移除");
		task.setStatus(TaskStatus.DATAPUSH_SUCCESS);
		dptm.removePushingTask(clientName,receiveTaskId);
	}
	
	private void removeFailedTask(Task task,String receiveTaskId,String clientName){
		String logInfo = String.format("没有找到客户端，此推送移除. taskId:[%s],storeId:[%s]",task.getId(),clientName);
		logger.info(logInfo);
		task.setStatus(TaskStatus.FAILED);
		task.setLastException(logInfo);
		dptm.removePushingTask(clientName, receiveTaskId);
	}

}
