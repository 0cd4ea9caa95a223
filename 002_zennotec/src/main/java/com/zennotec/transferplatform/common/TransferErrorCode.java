/*
 * Defines the platform's numeric error codes and a table that maps each code to a display message,
 * with getErrInfo as the lookup. Codes fall into ranges: 0 and 1 for the initial and no-error
 * states, 1xxx for platform and acknowledgement failures, 2xxx for send, receive and feedback task
 * failures, 3xxx for data storage, 10xxx for the MQ sender, 11xxx for FTP upload, 12001 for
 * offline transfer, and two hexadecimal codes for secrecy level and missing received data. The
 * constants and the ErrInfo table are kept in step by hand, since the table mostly repeats the
 * numbers as literals.
 */
package com.zennotec.transferplatform.common;

public final class TransferErrorCode {
	/**
	 * Private and empty so the class cannot be instantiated; callers use only its static constants
	 * and getErrInfo.
	 */
	private TransferErrorCode() {

	}

	/**
	 * INIT_CODE shares the value 1 with the first ErrInfo entry, so getErrInfo(INIT_CODE) returns
	 * that entry's no-error text rather than a message of its own.
	 */
	public final static int INIT_CODE = 1;
	/**
	 * 没有错误
	 */
	public final static int ALL_ARE_OK = 0;
	/**
	 * 任务启动失败
	 */
	public final static int TASK_START_ERR = 1001;

	/**
	 * 获取任务状态失败
	 */
	public final static int GET_STATUS_ERR = 1002;

	/**
	 * 获取任务错误码失败
	 */
	public final static int GET_ERRCODE_ERR = 1003;

	/**
	 * 获取的数据为空
	 */
	public final static int GET_DATA_NULL = 1004;

	/**
	 * 存储反馈数据失败
	 */
	public final static int STORE_ACK_FILE_ERR = 1005;
	/**
	 * 启动确认接收反馈任务失败
	 */
	public final static int START_RECIEVE_ACK_ERR = 1006;
	/**
	 * 数据已经到达目的地服务器，但是在限定时间内没有被接收
	 */
	public final static int RECIEVE_DATA_TIME_OUT = 1007;
	/**
	 * 传输平台还没有启动
	 */
	public final static int SERVER_NOT_START = 1008;
	
	/**
	 * 在确认收到数据时，更改数据包头加入确认时间出错
	 */
	public final static int ACK_MODIFY_DATA_ERR = 1009;
	
	/*
	 * 发送数据标识传输平台不可识别
	 */
	public final static int SENDER_UNKNOWN_ERR = 1010;
	/*
	 * 接收数据标识目的地传输平台不可识别
	 */
	public final static int RECEIVER_UNKNOWN_ERR = 1011;

	/**
	 * 发送任务超时，没有收到目的地服务器的接收确认
	 */
	public final static int TASK_SEND_TIME_OUT = 2001;

	/**
	 * 发送任务超出重试次数还没有被接收确认
	 */
	public final static int TASK_SEND_REPEAT_ZERO = 2002;

	/**
	 * 发送的数据不存在
	 */
	public final static int TASK_SEND_DATA_NULL = 2003;

	/**
	 * 接收任务超时
	 */
	public final static int TASK_RECEIVE_TIME_OUT = 2004;

	/**
	 * 接收任务超出重试次数还没有被接收确认
	 */
	public final static int TASK_RECEIVE_REPEAT_ZERO = 2005;

	/**
	 * 反馈任务超时
	 */
	public final static int TASK_ACK_TIME_OUT = 2006;

	/**
	 * 反馈数据不存在
	 */
	public final static int TASK_ACK_DATA_NULL = 2007;

	/**
	 * 反馈任务超出重试次数还没有被接收确认
	 */
	public final static int TASK_ACK_REPEAT_ZERO = 2008;
	
	/**
	 * 发送、接收或反馈触发任务时出错
	 */
	public final static int TASK_TRIGGER_ERR = 2009;
	
	/**
	 * 数据已经到达目的地服务器，但是在限定时间内没有被接收
	 */
	public final static int TASK_SEND_NOT_RECEIVE = 2010;
	
	/**
	 * 数据还没有被发送，就已经超时
	 */
	public final static int TASK_SEND_NOT_SEND = 2011;

	/**
	 * 任务数据没有找到，可能被意外删除或磁盘有问题
	 */
	public final static int TASK_DATA_NOT_FOUND = 2012;
	
	/**
	 * 任务被客户端删除
	 */
	public final static int TASK_DELETED = 2013;
	
	
	/**
	 * 存储数据失败
	 */
	public final static int DATA_STORE_ERR = 3001;
	
	/**
	 * 删除数据失败
	 */
	public final static int DATA_DELETE_ERR = 3002;
	

	/**
	 * 解析目的地地址时，出现错误
	 */
	public final static int MQ_PARSE_DEST_ERR = 10001;

	/**
	 * 解析目的地地址时，出现错误
	 */
	public final static int MQ_PARSE_ADDRESS_ERR = 10002;

	/**
	 * 目的地不可知
	 */
	public final static int MQ_DEST_UNKNOW = 10003;

	/**
	 * 写入数据时，出错
	 */
	public final static int MQ_SEND_WRITE_ERR = 10004;

	/**
	 * 发送数据时，放入队列出错
	 */
	public final static int MQ_SEND_PUT_QUEUE_ERR = 10005;
	
	/**
	 * 初始化发送器出错
	 */
	public final static int MQ_INIT_MQMANAGER_ERR = 10006;
	
	/**
	 * 超过传输平台传输限制
	 */
	public final static int MQ_EXCEED_MAX_SIZE = 10007;
	
	/**
	 * 要发送的大文件没有找到
	 */
	public final static int MQ_MASS_DATA_LOST = 10008;
	
	/**
	 * 读取要发送的大文件出错
	 */
	public final static int MQ_READ_MASS_DATA_ERR = 10009;
	
	/**
	 * 要发送的大文件超过产品限制
	 */
	public final static int MQ_MASS_DATA_BIGGER = 10010;

	/**
	 * 解析目的地地址时，出现错误
	 */
	public final static int FTP_PARSE_DEST_ERR = 11001;

	/**
	 * 解析目的地地址时，出现错误
	 */
	public final static int FTP_PARSE_ADDRESS_ERR = 11002;

	/**
	 * 目的地不可知
	 */
	public final static int FTP_DEST_UNKNOW = 11003;

	/**
	 * 连接FTP服务器时，出错
	 */
	public final static int FTP_CONNECT_ERR = 11004;

	/**
	 * 上传数据时，出错
	 */
	public final static int FTP_UPLOAD_ERR = 11005;
	
	/**
	 * FTP服务器断开连接时，出错
	 */
	public final static int FTP_DISCONNECT_ERR = 11006;
	
	/**
	 * FTP上传时，服务器端存储文件失败
	 */
	public final static int FTP_UPLOAD_STORE_ERR = 11007;
	
	/**
	 * FTP上传时，服务器端重新命名文件失败
	 */
	public final static int FTP_UPLOAD_RENAME_ERR = 11008;
	
	/**
	 * FTP上传时，服务器端追加临时文件失败
	 */
	public final static int FTP_UPLOAD_APPEND_ERR = 11009;
	
	/**
	 * 离线常量
	 */
	public final static int OFFLINE_TRANSFER_FEEDBACK_OK = 12001;
	
	/**
	 * 数据密级过高
	 */
	public final static int SECRET_LEVEL_OVER = 0X01000001;
	
	/**
	 * 接收数据不存在
	 */
	public final static int RECEIVE_DATA_NOT_EXIST = 0X01000002;
	
	
	/**
	 * Lookup table searched by getErrInfo in array order; position carries no meaning, but each ID
	 * appears once, so the first match is the only match. Most entries use literal numbers instead
	 * of the named constants, so changing a constant's value or adding a new code requires a
	 * matching entry here, otherwise lookups fall through to the fallback text.
	 */
	public static final MessageItem[] ErrInfo = new MessageItem[] { new MessageItem(1, "没有错误"), new MessageItem(0, "正常"), new MessageItem(1001, "任务启动失败"), 
		new MessageItem(1002, "获取任务状态失败"), new MessageItem(1003, "获取任务错误码失败"), new MessageItem(1004, "要获取的数据不存在，请联系管理员"), new MessageItem(1005, "存储接收反馈数据失败"), 
		new MessageItem(1006, "启动确认接收反馈任务失败"), new MessageItem(1007, "数据到达目的地服务器，在限定时间内没有被接收,数据被删除"), new MessageItem(1008, "传输平台还没有启动"), 
		new MessageItem(1009, "在确认收到数据时，更改数据包头加入确认时间出错"),
		new MessageItem(1010, "发送数据标识传输平台不可识别"),
		new MessageItem(1011, "接收数据标识目的地传输平台不可识别"), 
		new MessageItem(2001, "发送任务超时，没有收到目的地服务器的接收确认"), new MessageItem(2002, "发送任务已经重试指定次数"),
		new MessageItem(2003, "发送的数据不存在，请联系管理员"), new MessageItem(2004, "接收任务超时"), new MessageItem(2005, "接收任务已经重试指定次数"),
		new MessageItem(2006, "反馈任务超时"), new MessageItem(2007, "反馈数据不存在"), new MessageItem(2008, "反馈任务已经重试指定次数"),
		new MessageItem(2009, "触发任务执行有错误"),
		new MessageItem(2010, "数据已经到达目的地服务器，但在超时时间内没有被接收"),
		new MessageItem(2011, "数据还没有被发送，就已经超时了"),
		new MessageItem(2012, "任务数据没有找到，可能被意外删除或磁盘有问题"), new MessageItem(2013, "任务被客户端删除"),
		new MessageItem(3001, "存储数据失败"), new MessageItem(3002, "删除数据失败"),
		new MessageItem(10001, "解析目的地地址时，出现错误"),
		new MessageItem(10002, "解析目的地地址时，出现错误"), new MessageItem(10003, "目的地不可知"), new MessageItem(10004, "写入数据时，出错"),
		new MessageItem(10005, "发送数据时，放入队列出错"), new MessageItem(10006, "初始化发送器出错"), new MessageItem(10007, "超过传输平台传输限制"),
		new MessageItem(10008, "要发送的大文件没有找到"), new MessageItem(10009, "读取要发送的大文件出错"), new MessageItem(10010, "要发送的大文件超过产品限制"),
		new MessageItem(11001, "解析目的地地址时，出现错误"), new MessageItem(11002, "解析目的地地址时，出现错误"), new MessageItem(11003, "目的地不可知"),
		new MessageItem(11004, "连接FTP服务器时，出错"), new MessageItem(11005, "上传数据时，出错"), new MessageItem(11006, "断开FTP服务器时,出错"),
		new MessageItem(11007, "FTP上传时，服务器端存储文件失败"), new MessageItem(11008, "FTP上传时，服务器端重新命名文件失败"), new MessageItem(11009, "FTP上传时，服务器端追加临时文件失败"),
		new MessageItem(12001, "离线常量"),
		new MessageItem(SECRET_LEVEL_OVER, "数据密级过高"), new MessageItem(RECEIVE_DATA_NOT_EXIST, "接收数据不存在")
		};
	
	
	/**
	 * Returns the message for a code and also accepts negated codes: getErrInfo(-2001) and
	 * getErrInfo(2001) both return the 2001 text.
	 */
	public static String getErrInfo(int ErrCode) {
		// Negation leaves Integer.MIN_VALUE unchanged because it overflows back to itself, so that
		// input stays negative, matches no entry and reaches the fallback.
		if (ErrCode < 0)
			ErrCode = -ErrCode;
		// Linear scan over the fifty table entries; the loop returns on the first equal ID.
		for (int i = 0; i < ErrInfo.length; i++) {
			// Codes in the table must be non-negative to be reachable, since the input has already
			// been normalised before this comparison.
			if (ErrInfo[i].getID() == ErrCode) {
				return ErrInfo[i].getMessage();
			}
		}
		// Unknown codes get a generated message embedding the normalised code, so getErrInfo(-99)
		// yields text containing [99] instead of null.
		return "没有此错误代码[" + ErrCode + "]相关的错误信息！";
	}

}
