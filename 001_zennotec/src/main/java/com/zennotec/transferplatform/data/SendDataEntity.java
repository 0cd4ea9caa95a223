/*
 * Exposes one outgoing transfer's file, sender, routing, timing and acknowledgement values as
 * typed properties kept in the inherited out store. None of the values are held in this class;
 * each getter and setter reads or writes one entry named by a path-like key string built from
 * home. Getters mostly pass a default, so a missing entry yields null, 0, -1, 1 or true rather
 * than failing. A few methods derive results from several entries: the preferred id, the ack
 * destination and a log line. moveNext and movePrev copy the four hop fields between their current
 * and non-current keys.
 */
package com.zennotec.transferplatform.data;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * The three constructors only pass their arguments to DataEntity. Java assigns the key fields
 * below only after the superclass constructor returns, so they are still null while that
 * constructor runs.
 */
public class SendDataEntity  extends DataEntity {

	public SendDataEntity(){
        super();
    }

    public SendDataEntity(DataEntity entity, boolean isClone) {
    	super(entity,isClone);
	}
    
    public SendDataEntity(DataEntity entity){
    	super(entity);
    }
    
	/**
	 * Prefix shared by every key below, so fileNameKey, for example, becomes "/Data/FileInfo$Name"
	 * and senderKey becomes "/Data/SendInfo$Sender".
	 */
	private String home="/Data";
	/*发送信息*/
	/**
	 * 文件名
	 */
	private String fileNameKey = home+"/FileInfo" + "$"+ "Name" ;
	/**
	 * 发送的文件信息
	 */
	private String fileInfo = home+"/FileInfo" + "$"+ "Info" ;
	/**
	 * 发送大小key
	 */
	private String fileSizeKey =home+"/FileInfo" + "$"+ "Size" ;
	/**
	 * 服务器端文件名
	 */
	private String serverFileNameKey = home+"/FileInfo" + "$"+ "ServerFileName" ;
	/**
	 * 发送者
	 */
	private String senderKey = home +"/SendInfo" + "$" +"Sender" ;
	/**
	 * 接收者
	 */
	private String receiverKey =home +"/SendInfo" + "$" + "Receiver" ;
	
	/**
	 * 源服务器时间
	 */
	private String srcServerTimeKey =home +"/SendInfo" + "$" + "SourServerTime" ;
	/**
	 * 目的服务器时间
	 */
	private String destServerTimeKey =home +"/SendInfo" + "$" + "DestServerTime" ;
	/**
	 * 接收时间
	 */
	private String receiveTimeKey = home +"/SendInfo" + "$" + "ReceiveTime" ;
	/**
	 * 与现有系统交换数据的任务ID
	 * compatible
	 */
	private String taskCompatibleIdKey =home +"/SendInfo" + "$" + "TaskID" ;
	/**
	 * 与现有系统交换数据的中间机任务ID
	 */
	private String jumpTaskCompatibleIdKey = home +"/SendInfo" + "$" + "JumpTaskID" ;
	/**
	 * 当前中间机带的任务ID
	 */
	private String currentJumpTaskCompatibleIdKey = home +"/SendInfo" + "$" + "CurrentJumpTaskID" ;
	/**
	 * 在当前交换数据
	 */
	private String taskIdKey = home +"/SendInfo" + "$" + "TaskIdentity" ;
	/**
	 * 中间机任务ID
	 */
	private String jumpTaskIdKey = home +"/SendInfo" + "$" + "JumpTaskIdentity" ;
	/**
	 * 当前中间机任务ID
	 */
	private String currentJumpTaskIdKey = home +"/SendInfo" + "$" + "CurrentJumpTaskIdentity" ;
	/**
	 * Identity is the second choice in getPriorId, used when TaskIdentity is blank.
	 */
	private String identityKey = home +"/SendInfo" + "$" + "Identity" ;
	/**
	 * 源地址
	 */
	private String sourAddressKey =home +"/SendInfo" + "$" + "SourAddress" ;
	/**
	 * 目标地址
	 */
	private String destAddressKey =home +"/SendInfo" + "$" + "DestAddress" ;
	/**
	 * 数据跳转地址
	 */
	private String middleTransferKey = home +"/SendInfo" + "$" + "MiddleTransfer" ;
	
	/**
	 * 当前数据跳转地址
	 */
	private String currentMiddleTransferKey = home +"/SendInfo" + "$" + "CurrentMiddleTransfer" ;
	/**
	 * 优先级
	 */
	private String priorityKey = home +"/SendInfo" + "$" + "Priority" ;
	/**
	 * 重复发送次数
	 */
	private String repeatSendCountKey = home +"/SendInfo" + "$" + "RepeatSendCount" ;
	/**
	 * 是否错误
	 */
	private String onErrorKey = home +"/SendInfo" + "$" + "OnError" ;
	/**
	 * 发送时间
	 */
	private String createTimeKey = home +"/SendInfo" + "$" + "StartSendTime" ;
	/**
	 * 超时时间
	 */
	private String timeOutKey = home +"/SendInfo" + "$" + "TimeOut" ;
	/**
 	 * 密级标志
	 */
	private String secretLevelKey = home +"/SendInfo" + "$" + "SecretLevel" ;
	/**
	 * 域信息
	 */
	private String srcDomainKey = home +"/SendInfo" + "$" + "SrcDomain" ;
	/**
	 * 域信息
	 */
	private String jumpDomainKey = home +"/SendInfo" + "$" + "JumpDomain" ;
	/**
	 * 域信息
	 */
	private String currentJumpDomainKey = home +"/SendInfo" + "$" + "CurrentJumpDomain" ;
	/**
	 * 域信息
	 */
	private String destDomainKey = home +"/SendInfo" + "$" + "DestDomain" ;
	
	/**
	 * With no stored entry, isNeedAck reports true, so acknowledgement is on unless
	 * setNeedAck(false) has been called.
	 */
	private String needAckKey = home +"/SendInfo" + "$" + "NeedAck" ;
	
	/**
	 * Same default of true as NeedAck, but kept under a separate key, and moveNext and movePrev do
	 * not copy it.
	 */
	private String jumpNeedAckKey = home +"/SendInfo" + "$" + "JumpNeedAck" ;
	
	
	/**
	 * 数据中转次数
	 */
	private String jumpCountKey = home +"/SendInfo" + "$" + "JumpCount" ;
	
	
	public boolean isJumpNeedAck() {
		return out.getBoolean(jumpNeedAckKey,true);
	}
	public void setJumpNeedAck(boolean needAck){
		out.setBoolean(jumpNeedAckKey,needAck);
	}
	
	public boolean isNeedAck() {
		return out.getBoolean(needAckKey,true);
	}
	public void setNeedAck(boolean needAck){
		out.setBoolean(needAckKey,needAck);
	}
	public String getCurrentJumpDomain(){
		return out.getString(currentJumpDomainKey,null);
	}
	public void setCurrentJumpDomain(String domain){
		out.setString(currentJumpDomainKey, domain);
	}

	public String getJumpDomain(){
		return out.getString(jumpDomainKey,null);
	}
	public void setJumpDomain(String domain){
		out.setString(jumpDomainKey, domain);
	}
	public String getDestDomain(){
		return out.getString(destDomainKey,null);
	}
	public void setDestDomain(String domain){
		out.setString(destDomainKey, domain);
	}
	
	public String getSrcDomain(){
		return out.getString(srcDomainKey,null);
	}
	public void setSrcDomain(String domain){
		out.setString(srcDomainKey, domain);
	}
	/**
	 * Defaults to 0 when no level was stored.
	 */
	public int getSecretLevel() {
		return out.getInt(secretLevelKey,0);
	}
	public void setSecretLevel(int secretLevel) {
		out.setInt(secretLevelKey, secretLevel);
	}
	/**
	 * Unlike most getters here, no default is passed, so the result for a missing TaskID depends
	 * on the one-argument getInt of out.
	 */
	public int getTaskCompatibleId() {
		return out.getInt(taskCompatibleIdKey);
	}
	public void setTaskCompatibleId(int taskCompatibleId) {
		out.setInt(taskCompatibleIdKey, taskCompatibleId);
	}
	/**
	 * -1 marks an unset jump compatible id, which is also the value moveNext copies when the
	 * current one is unset.
	 */
	public int getJumpTaskCompatibleId() {
		return out.getInt(jumpTaskCompatibleIdKey,-1);
	}
	
	public void setJumpCount(int count){
		out.setInt(jumpCountKey, count);
	}
	
	public int getJumpCount(){
		return out.getInt(jumpCountKey, 0);
	}
	
	/**
	 * Read and write happen under this entity's monitor, so two concurrent jumpCount calls cannot
	 * both read the same count and store the same result. With no stored count the read gives 0,
	 * so the first call stores 1.
	 */
	public synchronized void  jumpCount(){
		int c = getJumpCount();
		setJumpCount(c+1);
	}
	
	public void setJumpTaskCompatibleId(int taskCompatibleId) {
		out.setInt(jumpTaskCompatibleIdKey, taskCompatibleId);
	}
	public int getCurrentJumpTaskCompatibleId() {
		return out.getInt(currentJumpTaskCompatibleIdKey,-1);
	}
	public void setCurrentJumpTaskCompatibleId(int taskCompatibleId) {
		out.setInt(currentJumpTaskCompatibleIdKey, taskCompatibleId);
	}
	public String getCurrentJumpTaskId() {
		return out.getString(currentJumpTaskIdKey,null);
	}
	public void setCurrentJumpTaskId(String taskId) {
		out.setString(currentJumpTaskIdKey, taskId);
	}
	public String getJumpTaskId() {
		return out.getString(jumpTaskIdKey,null);
	}
	public void setJumpTaskId(String taskId) {
		out.setString(jumpTaskIdKey, taskId);
	}
	public String getTaskId() {
		return out.getString(taskIdKey,null);
	}
	public void setTaskId(String taskId) {
		out.setString(taskIdKey, taskId);
	}
	public String getSourAddress() {
		return out.getString(sourAddressKey,null);
	}
	public void setSourAddress(String sourAddress) {
		out.setString(sourAddressKey, sourAddress);
	}
	public String getDestAddress() {
		return out.getString(destAddressKey,null);
	}
	public void setDestAddress(String destAddress) {
		out.setString(destAddressKey, destAddress);
	}
	public String getCurrentMiddleTransfer() {
		return out.getString(currentMiddleTransferKey,null);
	}
	public void setCurrentMiddleTransfer(String middleTransfer) {
		out.setString(currentMiddleTransferKey, middleTransfer);
	}
	public String getMiddleTransfer() {
		return out.getString(middleTransferKey,null);
	}
	public void setMiddleTransfer(String middleTransfer) {
		out.setString(middleTransferKey, middleTransfer);
	}
	public int getPriority() {
		return out.getInt(priorityKey,0);
	}
	public void setPriority(int priority) {
		out.setInt(priorityKey,priority);
	}
	/**
	 * Defaults to 1, meaning a single send when nothing was set.
	 */
	public int getRepeatSendCount() {
		return out.getInt(repeatSendCountKey, 1);
	}
	public void setRepeatSendCount(int repeatSendCount) {
		out.setInt(repeatSendCountKey, repeatSendCount);
	}
	public String getOnError() {
		return out.getString(onErrorKey,null);
	}
	public void setOnError(String onError) {
		out.setString(onErrorKey, onError);
	}
	public Date getCreateTime() {
		return out.getDate(createTimeKey, null);
	}
	public void setCreateTime(Date createTime) {
		out.setDate(createTimeKey, createTime);
	}
	public Date getTimeOut() {
		return out.getDate(timeOutKey, null);
	}
	public void setTimeOut(Date timeOut) {
		out.setDate(timeOutKey, timeOut);
	}
	public String getIdentity() {
		return out.getString(identityKey,null);
	}
	public void setIdentity(String identity) {
		out.setString(identityKey, identity);
	}
	public String getFileName() {
		return out.getString(fileNameKey,null);
	}
	public void setFileName(String fileName) {
		out.setString(fileNameKey,fileName);
	}
	/**
	 * Defaults to 0L, which getDataMsg prints as "0".
	 */
	public long getFileSize() {
		return out.getLong(fileSizeKey,0L);
	}
	public void setFileSize(long fileSize) {
		out.setLong(fileSizeKey, fileSize);
	}
	
	public String getServerFileName() {
		return out.getString(serverFileNameKey, null);
	}
	public void setServerFileName(String serverFileName) {
		out.setString(serverFileNameKey, serverFileName);
	}
	
	public String getSender() {
		return out.getString(senderKey,null);
	}
	public void setSender(String sender) {
		out.setString(senderKey, sender);
	}
	public String getReceiver() {
		return out.getString(receiverKey,null);
	}
	public void setReceiver(String receiver) {
		out.setString(receiverKey, receiver);
	}
	public Date getSrcServerTime() {
		return out.getDate(srcServerTimeKey, null);
	}
	public void setSrcServerTime(Date srcServerTime) {
		out.setDate(srcServerTimeKey,srcServerTime);
	}
	public Date getDestServerTime() {
		return out.getDate(destServerTimeKey, null);
	}
	public void setDestServerTime(Date destServerTime) {
		out.setDate(destServerTimeKey, destServerTime);
	}
	public Date getReceiveTime() {
		return out.getDate(receiveTimeKey, null);
	}
	public void setReceiveTime(Date receiveTime) {
		out.setDate(receiveTimeKey, receiveTime);
	}
	/**
	 * Any non-blank MiddleTransfer marks the data as relayed; null, "" or whitespace such as "  "
	 * gives false.
	 */
	public boolean isJumpData(){
		String jump = getMiddleTransfer();
		if(StringUtils.isNotBlank(jump))
			return true;
		return false;
	}
	/**
	 * An ack goes to the relay when there is one, otherwise back to the source. For example, with
	 * MiddleTransfer "A" and SourAddress "S" it returns "A"; with MiddleTransfer blank it returns
	 * "S".
	 */
	public String getAckDest(){
		String ackDest = isJumpData()?getMiddleTransfer() : getSourAddress();
		return ackDest;
	}
	
	/**
	 * Chooses the first non-blank of TaskIdentity and Identity, in that order. For example, a task
	 * id of " " and an identity of "abc" give "abc".
	 */
	public String getPriorId(){
		String id = getTaskId();
		if(StringUtils.isNotBlank(id))
			return id;
		
		id = getIdentity();
		if(StringUtils.isNotBlank(id))
			return id;
		
		// Last resort when both string ids are blank: the compatible task id turned into text,
		// e.g. 42 becomes "42".
		id = String.valueOf(getTaskCompatibleId());
		return id;
	}
	/**
	 * Builds a one-line description with seven placeholders, filled in order with the preferred
	 * id, source, destination, sender, receiver, file name and size.
	 */
	public String getDataMsg(){
		String msg = "数据标识[%s]-来源[%s]-目的地[%s]-发送者[%s]-接收者[%s]-文件名[%s]-文件大小[%s]";
		String fz = String.valueOf(getFileSize());
		String fn = getFileName();
		// A blank FileName falls back to the inherited getMassFileName, the same rule getDataName
		// applies.
		if(StringUtils.isBlank(fn))
			fn = getMassFileName();
		msg = String.format(msg, getPriorId(),getSourAddress(),getDestAddress(),getSender(),getReceiver(),fn,fz);
		return msg;
	}
	/**
	 * Gives the name shown for the data, using the same fallback as getDataMsg without the rest of
	 * the message.
	 */
	public String getDataName(){
		String fn = getFileName();
		if(StringUtils.isBlank(fn))
			fn = getMassFileName();
		return fn;
	}
	/**
	 * No default is passed here, so a missing Info entry is handled by the one-argument getString
	 * of out.
	 */
	public String getFileInfo() {
		return out.getString(fileInfo);
	}
	public void setFileInfo(String info) {
		out.setString(fileInfo,info);
	}
	
	/**
	 * Copies the current-hop task id, domain, compatible id and middle transfer into their
	 * non-current keys. For example, with CurrentMiddleTransfer "B" and MiddleTransfer "A", both
	 * read "B" afterward, which also changes isJumpData and getAckDest.
	 */
	public void moveNext(){
		setJumpTaskId(getCurrentJumpTaskId());
		setJumpDomain(getCurrentJumpDomain());
		
		setJumpTaskCompatibleId(getCurrentJumpTaskCompatibleId());
		setMiddleTransfer(getCurrentMiddleTransfer());
	}
	
	/**
	 * Reverse of moveNext: the four non-current values overwrite the current-hop keys. JumpCount
	 * and JumpNeedAck are left unchanged by both methods.
	 */
	public void movePrev(){
		setCurrentJumpTaskId(getJumpTaskId());
		setCurrentJumpDomain(getJumpDomain());
		
		setCurrentJumpTaskCompatibleId(getJumpTaskCompatibleId());
		setCurrentMiddleTransfer(getMiddleTransfer());
	}
}
