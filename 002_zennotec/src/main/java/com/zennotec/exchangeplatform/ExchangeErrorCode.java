/*
 * Turns a numeric error code into a readable Chinese message. getErrInfo first makes a negative
 * code positive, so -505 and 505 give the same text. Codes above 1000 are passed to
 * TransferErrorCode. Any other code is looked up in the ErrInfo table. A code with no match gets a
 * generic "no information" message.
 */
package com.zennotec.exchangeplatform;

import com.zennotec.transferplatform.common.MessageItem;
import com.zennotec.transferplatform.common.TransferErrorCode;

public class ExchangeErrorCode {

	final public static int ALL_ARE_OK=0;//一切正常	
	
	/**
	 * The test against this is strictly greater, so a code of exactly 1000 is not passed on: it is
	 * searched in the local table, finds nothing and gets the fallback text.
	 */
	private final static int TRANSFER_MIN_ERRCODE = 1000;
	
	/*exchangeplatform 错误从500开始*/
	final public static int UNSUPPORT_CUR=500;//现在不支持
	final public static int QUERY_FILE_MISS=501;//查询命令文件丢失
	final public static int QUERY_FILE_ERR=502;//查询命令文件有误
	final public static int QUERY_TIME_ERR=503;//查询命令执行时间有误
	final public static int TASK_SAVE_ERR=504;//保存任务到数据库失败
	final public static int TASK_EXE_ERR=505;//把任务放入任务管理器失败
	final public static int QUERY_SAVE_ERR=506;//保存查询命令文件到磁盘有误
	final public static int TASK_ID_UNKOWN=507;//任务号有误
	final public static int TASK_UNAVAILABLE=508;//任务还没有到达
	final public static int SERVER_STOP=509;//交换平台没有启动
	final public static int SFILE_UNKNOW=510;//服务器上没有找到指定大文件
	final public static int MDT_IO_ERR=511;//发送大文件出现IO错误
	final public static int TOO_MANY_RUN_TASK=512;//服务器正在运行的任务数超过产品证书限制
	final public static int TOO_MANY_TASK=513;//服务器上的任务总数超过产品证书限制
	
	
	/**
	 * A constant above has a message only if it also has an entry here; a code declared without
	 * one falls through to the fallback text.
	 */
	final public static MessageItem[]  ErrInfo={  
			new MessageItem(ALL_ARE_OK, "一切正常，没有错误"), 
			new MessageItem(UNSUPPORT_CUR, "出现未知错误或该功能还没有实现"), 
			new MessageItem(QUERY_FILE_MISS, "查询命令文件丢失"),
			new MessageItem(QUERY_FILE_ERR, "查询命令文件有误"),
			new MessageItem(QUERY_TIME_ERR, "查询命令执行时间有误"),
			new MessageItem(TASK_SAVE_ERR, "保存任务到数据库失败"),
			new MessageItem(TASK_EXE_ERR, "把任务放入任务管理器失败"),
			new MessageItem(QUERY_SAVE_ERR, "保存查询命令文件到磁盘有误"),
			new MessageItem(TASK_ID_UNKOWN, "任务号有误"),
			new MessageItem(TASK_UNAVAILABLE, "任务还没有到达"),
			new MessageItem(SERVER_STOP, "交换平台没有启动"),
			new MessageItem(SFILE_UNKNOW, "服务器上没有找到指定大文件"),
			new MessageItem(MDT_IO_ERR, "发送大文件出现IO错误"),
			new MessageItem(TOO_MANY_RUN_TASK, "服务器正在运行的任务数超过产品证书限制，请稍后再试"),
			new MessageItem(TOO_MANY_TASK, "服务器上的任务总数超过产品证书限制，请删除已经完成任务")
	};  
	

	private ExchangeErrorCode(){
	}
	
	public static String getErrInfo(int ErrCode){
		String taskExecuteErrInfo;
		
		// Negating Integer.MIN_VALUE leaves it negative, so that value matches nothing and returns
		// the fallback text.
		if(ErrCode<0)
			ErrCode=-ErrCode;
		if(ErrCode>TRANSFER_MIN_ERRCODE){
			taskExecuteErrInfo=TransferErrorCode.getErrInfo(ErrCode);
			return taskExecuteErrInfo;
		}
			
		// Linear scan in which the first entry with an equal ID wins, so a duplicate ID later in
		// the table is never reached.
		for(int i=0;i<ErrInfo.length;i++)
			if(ErrInfo[i].getID()==ErrCode)
				return ErrInfo[i].getMessage();
			
		return "没有此错误代码相关的错误信息！";
	}
}
