package com.zennotec.transferplatform.datapush.serverclient;

/**
 * Kinds of message exchanged between server and client during a data push.
 */
public enum MessageType {
	/**
	 * DATA_PUSH 数据推送交换流程中的：消息及附件
	 */
	DATA_PUSH,
	
	/**
	 * 客户端收到DATA_PUSH消息接收成功，操作成功
	 */
	RECEIVE_SUCCESS,

	/*
	 * 客户端收到DATA_PUSH消息 ,添加到异步处理队列，响应客户端
	 */
	SERVER_ACK,
	
	/**
	 * 客户端收到DATA_PUSH消息接收失败，操作失败
	 */
	RECEIVE_FAILURE
}
