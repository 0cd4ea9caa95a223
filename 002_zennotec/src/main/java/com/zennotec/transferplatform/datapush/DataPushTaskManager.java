/*
 * Holds the shared per-receiver state of data push: the pushing tasks keyed by receive task id,
 * one cached ServiceClient, and a queue of tasks in progress. The get-or-create lookups are
 * synchronized on this manager, so concurrent pushes to one receiver get the same queue and
 * client. deleteInfo is the teardown path after a lost session: it forgets the client, sends its
 * queued tasks to retry, and raises a flag that needClean reports until cleanFinish clears it.
 */
package com.zennotec.transferplatform.datapush;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.clientinfo.ClientInfo;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.datapush.serverclient.ServiceClient;
import com.zennotec.transferplatform.datapush.utils.TaskStoreUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * @Description: 存储当前推送的任务
 */
public class DataPushTaskManager {
    private PlatformContext context;

    /**
     * Client name to (receive task id to push task); filled by addPushingTaks and pruned by
     * removePushingTask.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Task>> pushDataTask =  new ConcurrentHashMap<String, ConcurrentHashMap<String, Task>>();
    private ConcurrentHashMap<String, ServiceClient> serverClientMap = new ConcurrentHashMap<String, ServiceClient>();
    /**
     * Receiver name to tasks sent and not yet finished; DataPushManager compares this queue's size
     * with the client's thread count.
     */
    private ConcurrentHashMap<String, ConcurrentLinkedQueue<Task>> taskMap = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Task>>();
    /**
     * Set by deleteInfo and read or cleared by needClean and cleanFinish, all under this manager's
     * lock.
     */
    private boolean needCleanOutDateTask;
 
    
    public DataPushTaskManager(PlatformContext context){
    	this.context = context;
    }
    
	public ConcurrentHashMap<String, ConcurrentHashMap<String, Task>> getPushDataTask() {
		return pushDataTask;
	}
	public void setPushDataTask(
			ConcurrentHashMap<String, ConcurrentHashMap<String, Task>> pushDataTask) {
		this.pushDataTask = pushDataTask;
	}
	


	/**
	 * The check-then-put relies on this method's lock; without it, two callers could each create a
	 * queue and one queue would be lost.
	 */
	public synchronized ConcurrentLinkedQueue<Task> getClientTaskList(String receiver) {
		ConcurrentLinkedQueue<Task> receiverTaskList = null;
		if(!taskMap.containsKey(receiver)){
			receiverTaskList = new ConcurrentLinkedQueue<Task>();
			taskMap.put(receiver, receiverTaskList);
		}else{
			receiverTaskList = taskMap.get(receiver);
		}
		return receiverTaskList;
	}

	/**
	 * The first caller's runner and ClientInfo stay in the cached client; later calls for this
	 * receiver get it back unchanged until deleteInfo removes it.
	 */
	public synchronized ServiceClient getServerClient(ITaskRunner runner, String receiver,ClientInfo clientInfo) {
		ServiceClient 	sc = null;
		if(!serverClientMap.containsKey(receiver)){
			sc = new ServiceClient(context,clientInfo,runner);
			serverClientMap.put(receiver, sc);
		}else{
			sc = serverClientMap.get(receiver);
		}
		return sc;
	}

	public ConcurrentHashMap<String, ServiceClient> getServerClientMap() {
		return serverClientMap;
	}

	public ConcurrentHashMap<String, ConcurrentLinkedQueue<Task>> getTaskMap() {
		return taskMap;
	}

	
	/**
	 * A second task with the same receiveTaskId replaces the first.
	 */
	public void addPushingTaks(String client,String receiveTaskId,Task task){
		 ConcurrentHashMap<String, Task> clientPushingTasks = this.getPushDataTaskByClient(client);
		 clientPushingTasks.put(receiveTaskId, task);
	}
	
	public synchronized ConcurrentHashMap<String, Task> getPushDataTaskByClient(String clientName) {
		ConcurrentHashMap<String, Task> tasks = pushDataTask.get(clientName);
		if (!pushDataTask.containsKey(clientName)) {
			tasks = new ConcurrentHashMap<String, Task>();
			pushDataTask.put(clientName, tasks);
		} else {
			tasks = pushDataTask.get(clientName);
		}
		return tasks;
	}
	
	public void removePushingTask(String client,String receiveTaskId){
		// No lock and no creation here: a client without a map is ignored instead of getting an
		// empty one.
		ConcurrentHashMap<String, Task> tasks = pushDataTask.get(client);
		if (tasks == null)
			return;
		tasks.remove(receiveTaskId);
	}

	/**
	 * Drops the client info and disposes its push client (a client that comes back may listen
	 * elsewhere), then sets every queued task of that client to status 13, hands it to retryTask
	 * and empties the queue.
	 */
	public void deleteInfo(ITaskRunner runner, Task task) {
		 DataPushInfo dpi = new DataPushInfo(task.getExtInfo());
		 String clientName = dpi.getReceiver();
		 // Creates an empty queue if none exists, so the loop below always has a queue to walk.
		 ConcurrentLinkedQueue<Task> receiverTaskList = this.getClientTaskList(clientName);//会创建ConcurrentLinkedQueue
		 
		 //移除CONTEXT内的客户单信息			
		context.getClientInfoUtils().removeClient(clientName);
		// Removing the client before dispose makes the next push to this receiver build a fresh
		// ServiceClient.
		ServiceClient sc = serverClientMap.remove(clientName);
		if (sc != null) {
			sc.dispose();
		}
			
		// 将Queue任务设置为等待状态

		synchronized (receiverTaskList) {
			Iterator<Task> iterator = receiverTaskList.iterator();
			while (iterator.hasNext()) {
				Task t = iterator.next();
				t.setStatus(TaskStatus.DATAPUSH_WAITING);
				TaskStoreUtils.retryTask(t, context, runner);
				}
			// Clearing after the loop means every task seen has already been handed to retryTask.
			receiverTaskList.clear();
		}
		synchronized (this) {
			needCleanOutDateTask = true;
		}
	}
	
	public synchronized void cleanFinish() {
		needCleanOutDateTask = false;
	}

	public synchronized boolean needClean() {
		return needCleanOutDateTask;
	}


}
