/*
 * Queues data-push tasks for an event whose parameter is a ClientInfo or a DataPushInfo; any other
 * parameter, including null, is ignored. A DataPushInfo yields one new push task, but only if its
 * receiver is a known client. A ClientInfo either refreshes an existing client or registers a new
 * or reconnecting one. In the second case it creates or revives a push task for every stored data
 * entry found for that client. Every queued task is first recorded through
 * TaskStoreUtils.addPushingTask and then handed to the context with putPushTask.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.clientinfo.ClientInfo;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskType;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;
import com.zennotec.transferplatform.datapush.DataPushInfo;
import com.zennotec.transferplatform.datapush.DataPushRunner;
import com.zennotec.transferplatform.datapush.utils.TaskStoreUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataPushEventUnit extends AbstractEventUnit{
	private static final Log logger = LogFactory.getLog(DataPushEventUnit.class);

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		Object o = e.getParameter();
		if (o instanceof ClientInfo) {//新版本客户端
			ClientInfo clientInfo = (ClientInfo)e.getParameter();
			clientRegistPushData(c,clientInfo);
		} else if(o instanceof DataPushInfo) {
			DataPushInfo dpi = (DataPushInfo)o;
			oldClientDataPush(c, dpi);
		}
	}

	private void oldClientDataPush(PlatformContext c, DataPushInfo dpi) throws Exception {
		String receiver = dpi.getReceiver();
		String storeId = dpi.getStoreId();
		
		//找不到目标客户端时忽略本次推送
		ClientInfo clientInfo = c.getClientInfoUtils().getClient(receiver);
		if (clientInfo == null){
			String logInfo = String.format("没有找到客户端，本次推送忽略 ,storeId:[%s]",storeId);
			logger.info(logInfo);
			return;
		}
		
		Task task = createTask(c);
		// The task id must be set on dpi before toJsonObj, so that the serialized extInfo carries
		// it.
		dpi.setTaskId(task.getId());							//设置推送任务ID
		task.setExtInfo(dpi.toJsonObj());
		TaskStoreUtils.addPushingTask(task, c);
		c.putPushTask(task);
	}

	private void clientRegistPushData(PlatformContext c, ClientInfo clientInfo)
			throws Exception {
		String clientName = clientInfo.getClientName();
		
		ClientInfo oldClientInfo = c.getClientInfoUtils().getClient(clientName);
		
		// This branch covers a known client that is not a new connection. The client keeps its
		// stored ip, port and name, and its thread count if it was configured centrally. The
		// client is re-added and nothing is pushed.
		if (oldClientInfo != null && !clientInfo.isNewConnect()) {
			String logInfo = String.format("客户端已存在,忽略:"+clientName);
			//沿用已有客户端的ip、port和名称
			clientInfo.setClientIp(oldClientInfo.getClientIp());
			clientInfo.setClientPort(oldClientInfo.getClientPort());
			clientInfo.setClientName(oldClientInfo.getClientName());
			if(oldClientInfo.isServerConfig()){//表明在集中管理机配置过
				clientInfo.setThreadNum(oldClientInfo.getThreadNum());
				clientInfo.setServerConfig(true);
			}
			
			c.getClientInfoUtils().addClient(clientInfo);
			logger.info(logInfo);
			return;
		} else { // 新注册客户端， 需推送数据
			// The client was unknown or reports a new connection, so it is registered and all
			// stored data for it is pushed below.
			c.getClientInfoUtils().addClient(clientInfo);
		}
		
		
		DataManager dataManager = c.getReceiveDataManager();
		// find returns the store ids of received data held for this client; each id is resolved
		// with get inside the loop.
		List<String> dataList = dataManager.find(clientName);
		SendDataEntity sendData = null;
		// 补推本系统在此前积压但未成功推送的任务
		ConcurrentHashMap<String, Task> pushingTask = c.getDataPushTaskManager()
				.getPushDataTaskByClient(clientName);

		for (String storeId : dataList) {
			DataEntity de = dataManager.get(storeId);
			sendData = new SendDataEntity(de);
			Task task = null;
			Task receiveTask = null; // 接收任务
			// The receive filter maps the outgoing data to its receive task, whose id is the key
			// into the client's backlog map.
			receiveTask = c.getReceiveFilter().getReceiveTask(sendData);

			Task oldTask = null;
			if(pushingTask != null) { //当前客户端有积压
				oldTask = pushingTask.get(receiveTask.getId());
			}
			// A backlog task is reused only if it exists and is not terminated; retryTask
			// reactivates it with a fresh DataPushRunner. Otherwise a new task gets extInfo built
			// from itself, the receive task and the data.
			if (null != oldTask && !oldTask.isTermination()) {
				task = oldTask;
				ITaskRunner taskRunner = new DataPushRunner(c);
				TaskStoreUtils.retryTask(task, c, taskRunner); //激活任务
			} else {
				task = createTask(c);
				
				DataPushInfo dps = new DataPushInfo(task, receiveTask, sendData);
				task.setExtInfo(dps.toJsonObj());
			}

			// Both branches record and queue the task, so a revived task is also re-added to the
			// pushing store.
			TaskStoreUtils.addPushingTask(task, c);
			c.putPushTask(task);
		}
	}

	/**
	 * Every push task gets a random uuid id, the configured push priority, compatibleId -1 and
	 * type datapush.
	 */
	private Task createTask(PlatformContext c) {
		String id = PlatformUtils.uuid();
		Task task = new Task();
		task.setId(id);
		task.setPriority(c.localConfig().getGlobalConfig().getPushTaskPriority());
		task.setCompatibleId(-1);
		task.setType(TaskType.datapush);
		return task;
	}

	@Override
	public int id() {
		return EPEventID.DP_START;
	}

}
