package com.zennotec.transferplatform.datapush;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datapush.serverclient.MessageType;

import net.sf.json.JSONObject;

/**
 * Wraps a JSON object that carries one push message, and each getter or setter reads or writes one
 * key of it. The task constructors take the store id from the receive task's extra info, the task
 * ids, and the file, receiver, address and creation time of the send record, then mark the type
 * DATA_PUSH. toJsonObj hands out the live object, so changes made through it show up in later
 * getters and in toJson.
 */
public class DataPushInfo {
	
	private JSONObject datajson;
	
	public DataPushInfo(){
		datajson = new JSONObject();
	}
	
	/**
	 * Does not copy dataInfo, so this wrapper and the caller share one JSONObject.
	 */
	public DataPushInfo(JSONObject dataInfo){
		datajson = dataInfo;
	}
	
	public DataPushInfo(Task task, Task receiveTask, SendDataEntity sendData){
		datajson = new JSONObject();
		ExtData ed = ExtData.valueOf(receiveTask.getExtInfo());
		datajson.put("storeId", ed.getDataStoreId());
		datajson.put("receiveTaskId", receiveTask.getId());
		datajson.put("taskId",task.getId());
		datajson.put("fileName", sendData.getFileName());
		datajson.put("receiver", sendData.getReceiver());
		datajson.put("resourceAddress", sendData.getSourAddress());
		// Stored as epoch milliseconds, so getSendTime returns that number as a string, while
		// setSendTime stores a string.
		datajson.put("sendTime", sendData.getCreateTime().getTime());
		setMessageType(MessageType.DATA_PUSH);
	}

	/**
	 * Same as the three-argument constructor but without taskId, so getTaskId returns null until
	 * setTaskId is called.
	 */
	public DataPushInfo(Task receiveTask, SendDataEntity sendData){
		datajson = new JSONObject();
		ExtData ed = ExtData.valueOf(receiveTask.getExtInfo());
		datajson.put("storeId", ed.getDataStoreId());
		datajson.put("receiveTaskId", receiveTask.getId());
		datajson.put("fileName", sendData.getFileName());
		datajson.put("receiver", sendData.getReceiver());
		datajson.put("resourceAddress", sendData.getSourAddress());
		datajson.put("sendTime", sendData.getCreateTime().getTime());
		setMessageType(MessageType.DATA_PUSH);
	}
	public String getStoreId() {
		// net.sf.json getString throws JSONException for a missing key; of the getters, only
		// getTaskId catches that.
		return datajson.getString("storeId");
	}

	public void setTaskId(String taskId) {
		datajson.put("taskId",taskId);
	}
	
	/**
	 * json里面没有taskId时返回null
	 */
	public String getTaskId() {
		String taskId = null;
		try{
			taskId = datajson.getString("taskId");
		}catch(Exception e){
			
		}
		return  taskId;
	}
	
	public String getFileName() {
		return datajson.getString("fileName");
	}

	public void setFileName(String fileName) {
		datajson.put("fileName",fileName);
	}

	public String getReceiver() {
		return datajson.getString("receiver");
	}

	public String getResourceAddress() {
		return datajson.getString("resourceAddress");
	}

	public void setResourceAddress(String resourceAddress) {
		datajson.put("resourceAddress", resourceAddress);
	}

	public String getSendTime() {
		return datajson.getString("sendTime");
	}

	public void setSendTime(String sendTime) {
		datajson.put("sendTime", sendTime);
	}

	public MessageType getMessageType() {
		// Expects the enum constant name written by setMessageType; any other string makes valueOf
		// throw IllegalArgumentException.
		return MessageType.valueOf(datajson.getString("messageType"));
	}

	public void setMessageType(MessageType type) {
		datajson.put("messageType",type.toString());
	}

	public String getReceiveTaskId() {
		return datajson.getString("receiveTaskId");
	}

	public void setReceiveTaskId(String taskId) {
		datajson.put("receiveTaskId", taskId);
	}
	
	public String toJson(){
		return datajson.toString();
	}

	public JSONObject toJsonObj() {
		return datajson;
	}


}
