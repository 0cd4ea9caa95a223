/*
 * Keeps an in-memory index of receive tasks, keyed first by source address and then by prior id.
 * Incoming data can be checked for duplicates and its task found quickly. The index is rebuilt
 * from the task store on construction and on reset. Adding a task also hands it to the context,
 * and removing one deletes it from the store. Every public method is synchronized on the filter.
 */
package com.zennotec.transferplatform.receive;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.platformtask.ITaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.platformtask.TaskType;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ReceiveFilter implements IReceiveFilter {

	// Map<src, Map<priorId, task>>
	private Map<String, Map<String, Task>> receiveFilterMap = new ConcurrentHashMap<String, Map<String, Task>>();
			
	// 任务存储管理器
	private ITaskStoreManager taskStoreManager = null;
	
	private Logger log;
	
	private PlatformContext context;
	
	public ReceiveFilter(PlatformContext context) {
		this.context = context;
		this.taskStoreManager = context.getTaskStoreManager();
		this.log = this.context.localConfig().getLogConfig().getTransferLog();
		// Populates the index from the store so lookups work as soon as construction finishes.
		this.reset();
	}
	
	/**
	 * 初始化所有接收任务
	 */
	@Override
	public synchronized void reset() {
		// The index is cleared first, so tasks no longer in the store disappear from it.
		receiveFilterMap.clear();
		// 获取所有接收任务
		Map<String, Task> taskMap = taskStoreManager.getReceiveTaskMap();
		Set<String> keys =  taskMap.keySet();
		for (String key : keys) {
			Task task = taskMap.get(key);
			// A task whose ext info cannot be processed is logged with its message and skipped;
			// the rest still load.
			try {
				processTask(task);
			} catch (Exception e) {
				String msg = "接收任务添加到过滤器失败[%s]";
				msg = String.format(msg, task.getMsg());
				log.error(msg, e);
			}
		}
	}
	
	private void processTask(Task task) throws Exception {
		// src and id come from the task's ext info, the same fields addReceiveTask fills through
		// setSrc and setId.
		ExtData info = ExtData.valueOf(task.getExtInfo());
		// 消息来源地址
		String src = info.getSrc();
		// 数据唯一主键 
		String id = info.getId();
		
		// Each source gets its own inner map on first use. A later task with the same src and id
		// replaces the earlier reference.
		Map<String, Task> taskMap;
		if (!receiveFilterMap.containsKey(src)) {
			taskMap = new ConcurrentHashMap<String, Task>();
			receiveFilterMap.put(src, taskMap);
		} else {
			taskMap = receiveFilterMap.get(src);
		}
		// 更新任务引用
		taskMap.put(id, task);
	}
	
	/**
	 * 接收任务是否存在
	 */
	@Override
	public synchronized boolean contain(DataEntity entity) {
		// The entity is wrapped to read its prior id and source address, the same two keys the
		// index uses.
		SendDataEntity sendData = new SendDataEntity(entity);
		// 消息唯一
		String id = sendData.getPriorId();
		String src = sendData.getSourAddress();
		
		if (!receiveFilterMap.containsKey(src)) {
			return false;
		}
		Map<String, Task> taskMap = receiveFilterMap.get(src);
		if (!taskMap.containsKey(id)) {
			return false;
		}
		
		Task task = taskMap.get(id);
		// A task in RECEIVE_FAILED does not count, so the same data can be accepted again; any
		// other status, including RECEIVE_WAITING, counts as present.
		if (task.getStatus() == TaskStatus.RECEIVE_FAILED) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获取接收任务
	 * @param src
	 * @param id
	 * @return
	 */
	@Override
	public synchronized Task getReceiveTask(String src, String id) {
		// Returns null when either the source or the id is unknown.
		if (!receiveFilterMap.containsKey(src)) {
			return null;
		}
		Map<String, Task> taskMap = receiveFilterMap.get(src);
		if (!taskMap.containsKey(id)) {
			return null;
		}
		return taskMap.get(id);
	}
	
	/**
	 * 获取接收任务
	 * @param sendData
	 * @return
	 */
	@Override
	public synchronized Task getReceiveTask(SendDataEntity sendData) {
		String id = sendData.getPriorId();
		String src = sendData.getSourAddress();
		if (!receiveFilterMap.containsKey(src)) {
			return null;
		}
		Map<String, Task> taskMap = receiveFilterMap.get(src);
		if (!taskMap.containsKey(id)) {
			return null;
		}
		return taskMap.get(id);
	}
	
	/**
	 * 添加接收任务
	 * @param sendData
	 * @throws Exception 
	 */
	@Override
	public synchronized void addReceiveTask(SendDataEntity sendData) throws Exception {
		// Ext info is built from the send data with no data store id yet. The ext text records the
		// jump count, so a count of 2 gives "中转2次".
		ExtData dataExtInfo = new ExtData();
		dataExtInfo.setReceiver(sendData.getReceiver()); 
		dataExtInfo.setSender(sendData.getSender());
		dataExtInfo.setDataName(sendData.getDataName());
		dataExtInfo.setDataStoreId(null);
		dataExtInfo.setDest(sendData.getDestAddress());
		dataExtInfo.setId(sendData.getPriorId());
		dataExtInfo.setDataSize(sendData.getFileSize());
		dataExtInfo.setSrc(sendData.getSourAddress());
		dataExtInfo.setDestDomain(sendData.getDestDomain());
		dataExtInfo.setSrcDomain(sendData.getSrcDomain());
		dataExtInfo.setExt("中转" + sendData.getJumpCount() + "次");
		
		// The new task gets a fresh uuid as its id, waiting status, receive type and the current
		// time as its last process time.
		Task task = new Task();
		task.setCompatibleId(taskStoreManager.getCompatibleId()); 
		task.setExtInfo(dataExtInfo.toJson());
		task.setId(PlatformUtils.uuid());
		task.setLastProcessTime(new Date());
		task.setStatus(TaskStatus.RECEIVE_WAITING);
		task.setType(TaskType.receive);
		
		// The task is indexed before it is handed to the context, so if putReceiveTask throws, the
		// task stays in the index.
		processTask(task);
		
		// 添加至任务站
		context.putReceiveTask(task);
	}
	
	/**
	 * 移除接收任务
	 * @param sendData
	 */
	@Override
	public synchronized void removeReceiveTask(SendDataEntity sendData) {
		// Nothing happens when the source or id is unknown. An emptied source map is kept in the
		// index.
		String id = sendData.getPriorId();
		String src = sendData.getSourAddress();
		if (!receiveFilterMap.containsKey(src)) {
			return;
		}
		Map<String, Task> taskMap = receiveFilterMap.get(src);
		if (!taskMap.containsKey(id)) {
			return;
		}
		Task task = taskMap.get(id);
		// The task is removed from the index first and then deleted from the task store.
		taskMap.remove(id);
		
		// 删除存储中心任务
		taskStoreManager.deleteTask(task);
	}
	
}
