package com.zennotec.transferplatform.receive;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;

/**
 * 接收任务过滤器，主要提供信息的快速查询和去重
 *
 */
public interface IReceiveFilter {

	/**
	 * 是否含有该接收任务
	 * @param data
	 * @return true：含有
	 */
	boolean contain(DataEntity data) ;
	
	/**
	 * 获取接收任务
	 * @param src：信息来源地址
	 * @param id
	 * @return
	 */
	Task getReceiveTask(String src, String id);
	
	/**
	 * 根据发送数据实体对象获取接收任务
	 * @param sendData
	 * @return
	 */
	Task getReceiveTask(SendDataEntity sendData);
	
	/**
	 * 根据发送数据实体对象删除接收任务，包括：内存过滤器中、任务中心中
	 * @param sendData
	 */
	void removeReceiveTask(SendDataEntity sendData);
	
	/**
	 * 根据发送数据实体对象添加接收任务，包括：内存中添加、插入任务中心并自动添加到任务站
	 * @param sendData
	 * @throws Exception：添加异常，系统异常
	 */
	void addReceiveTask(SendDataEntity sendData) throws Exception;
	
	/**
	 * 重置接收数据处理器
	 */
	void reset();
}
