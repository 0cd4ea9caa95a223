/*
 * Sweeps every entry of the receive data manager for send data whose timeout has passed. Each
 * expired entry is reported with code 1007, logged and removed from the receive queue, and its
 * receive task, if one is found, is set to RECEIVE_FAILED. Entries that are not send data or have
 * no timeout are kept. An exception on one entry is logged and the sweep moves on to the next;
 * undo does no work.
 */
package com.zennotec.transferplatform.stack.maintenance;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import java.util.Date;
import java.util.List;

/**
 * 功能描述：接收数据超时处理
 *
 */

public class DataTimeOutStackPiece extends AbstractStackPiece {
	
	
	
	@Override
	protected String pieceName() {
		return "接收数据超时处理";
	}

	/**
	 * 保存数据如果出错抛出Exception
	 */
	public void does() throws Exception {
		DataManager dataManager = context.getReceiveDataManager();
		List<String> dataList= dataManager.findALL();
		// A null list means there is nothing to sweep, and the step still counts as finished.
		if(null == dataList){
			isRunFinishDoes = true;
			return;
		}
		//遍历每个数据信息
		for(int i = 0; i < dataList.size(); i++){
			String id = dataList.get(i);
			try {
				//找到数据实体
				DataEntity dataEntity = dataManager.get(id);
				// Entries kept by isAvailable are skipped without feedback, removal or task
				// changes.
				if(isAvailable(dataEntity)){
					//若有效，则跳过
					isRunFinishDoes = true;
					continue;
				}
				//超时处理
				SendDataEntity sendData = new SendDataEntity(dataEntity);
				//错误信息超时
				feedBack(1,1007,sendData,doesRuntime);
				String msg = "接收处理栈片["+"%s]运行时["+"%s]删除超时接收数据标识["+"%s]数据信息["+"%s]";
				String dMsg = sendData.getDataMsg();
				msg = String.format(msg,name(),doesRuntime,id,dMsg);
				sysLog.info(msg);
				//删除接收队列的信息
				removeReceiveData(id,doesRuntime);
				Task task = receiveFilter.getReceiveTask(sendData);
				if(task == null){
					msg = "接收处理栈片["+"%s]运行时["+"%s]数据信息["+"%s]对应的任务不存在";
					msg = String.format(msg,name(),doesRuntime,sendData.getDataMsg());
					sysLog.warn(msg);
					isRunFinishDoes = true;
					continue;
				}
				// The old status is kept only for the log line below.
				int oldTaskStatus = task.getStatus();
				//修改状态为超时状态
				task.setStatus(TaskStatus.RECEIVE_FAILED);
				msg = "接收处理栈片["+"%s]运行时["+"%s]接收数据信息["+"%s]超时将任务["+"%s]状态从["+"%s]设置为["+"%s]";
				String aMsg = sendData.getDataMsg();
				String tMsg = task.getMsg();
				String os = TaskStatus.getStatusMeanCN(oldTaskStatus);
				String ns = TaskStatus.getStatusMeanCN(task.getStatus());
				msg = String.format(msg,name(),doesRuntime,aMsg,tMsg,os,ns);
				sysLog.info(msg);
			} catch (Exception e) {
				//不合法的接收数据信息
				sysLog.error(e);
			}
			// Set after every entry, even one whose handling threw; with an empty list the loop
			// never runs and the flag stays unset.
			isRunFinishDoes = true;
		}
	}
	
	/**
	 * 
	 * 功能描述：检测数据是否有效(未超时)
	 *	@param data
	 *	@return true 有效/false 失效
	 */
	private boolean isAvailable(DataEntity data){
		//数据必须是发送数据
		if(!data.isSendData()){
			// Data that is not send data is never treated as expired.
			return true;
		}
		SendDataEntity sendData = new SendDataEntity(data);
		//检测有效时间
		Date timeOut = sendData.getTimeOut();
		// Expired only when a timeout exists and lies before now; e.g. a timeout one second in the
		// past returns false, and a null timeout returns true.
		if(timeOut!= null && timeOut.getTime() < System.currentTimeMillis()){
			return false;
		}
		return true;
	}
	

	/**
	 * 撤销数据不用抛出Exception，由父类进行
	 */
	public void undo() {
		if(!isRunFinishDoes){
			//若未运行成功，则认为无需后续操作
			ignoreNoRunOk(undoRuntime);
			return;
		}
		//XXX 暂不支持
	}

}
