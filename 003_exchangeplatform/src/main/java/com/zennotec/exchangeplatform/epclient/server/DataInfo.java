/*
 * Plain bean carrying one pushed data record from the push receiver to the client's handler. Every
 * field has a getter and setter with no checks, so unset fields stay null. toString prints all six
 * fields on one line for logs.
 */
package com.zennotec.exchangeplatform.epclient.server;

import java.util.Date;

/**
 * 平台推送过来的数据信息 (DATA_PUSH消息), filled by ReceiveFileHandler and handed to IClientHandler.
 */
public class DataInfo {
	private String taskId;
	private String receiver;
	/**
	 * The test pushes "(srv_1)a.txt" and expects "a.txt" here, so the receiver sets the name
	 * without its leading bracketed prefix.
	 */
	private String fileName;
	private String resourceAddress;
	private Date sendTime;
	private String storeId;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getResourceAddress() {
		return resourceAddress;
	}

	public void setResourceAddress(String resourceAddress) {
		this.resourceAddress = resourceAddress;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String toString() {
		return "DataInfo[taskId=" + taskId + ",storeId=" + storeId + ",fileName=" + fileName
				+ ",receiver=" + receiver + ",resourceAddress=" + resourceAddress + ",sendTime=" + sendTime + "]";
	}
}
