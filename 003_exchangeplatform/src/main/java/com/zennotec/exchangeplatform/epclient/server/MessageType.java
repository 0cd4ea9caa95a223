package com.zennotec.exchangeplatform.epclient.server;

public enum MessageType
{

	DATA_PUSH,// 文件推送
	RECEIVE_SUCCESS,// 接收文件成功
	SERVER_ACK,// 服务器回复已收到接受成功的通知，将终止TCP连接
	RECEIVE_FAILURE// 接收文件失败
}
