/*
 * Reads data addressed to a receiver through a web service client. One method lists the items sent
 * to a receiver. The other three each fetch a task's header string, parse it into a SendDataEntity
 * and return one field from it. A failed parse is logged with the task id and returns null instead
 * of throwing.
 */
package com.zennotec.exchangeplatform.epclient.imp.base;

import com.zennotec.exchangeplatform.epclient.callers.CallerUtils;
import com.zennotec.exchangeplatform.epclient.imp.WebServiceClientImp;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseRecClient {
	protected WebServiceClientImp wsClient;
	public static final Log logger = LogFactory
			.getLog(BaseRecClient.class);
	/**
	 * 获取发给当前receiver的所有数据列表
	 * @param receiver
	 * @return
	 */
	public List getDataList(String receiver) {
		List ls = wsClient.getDataList(receiver);
		return ls;
	}
	
	/**
	 * 获取数据名称
	 * @param taskId
	 * @return
	 */
	public String getDataName(String taskId) {
		String sData = wsClient.getDataHeaderById(taskId);
		SendDataEntity sde = new SendDataEntity();
		try {
			// The header is converted with the platform default charset; a null header also throws
			// inside this try, so it too ends as a logged null.
			sde.parse(sData.getBytes());
		} catch (Exception e) {
			logger.error("prase data head error :"+taskId);
			return null;
		}
		String fn = sde.getDataName();
		// Only this getter passes its result through CallerUtils.cutServerFileNamePrefix; the
		// other two return the parsed field unchanged.
		return CallerUtils.cutServerFileNamePrefix(fn);
	}
	
	/**
	 * 获取文件描述
	 * @param taskId
	 * @return
	 */
	public String getDataInfo(String taskId) {
		String sData = wsClient.getDataHeaderById(taskId);
		SendDataEntity sde = new SendDataEntity();
		try {
			sde.parse(sData.getBytes());
		} catch (Exception e) {
			logger.error("prase data head error :"+taskId);
			return null;
		}
		return sde.getFileInfo();
	}

	/**
	 * 服务器存储（原始）文件名称
	 * @param taskId
	 * @return
	 */
	public String getDataServerFileName(String taskId) {
		String sData = wsClient.getDataHeaderById(taskId);
		SendDataEntity sde = new SendDataEntity();
		try {
			sde.parse(sData.getBytes());
		} catch (Exception e) {
			logger.error("prase data head error :"+taskId);
			return null;
		}
		return sde.getServerFileName();
	}
}
