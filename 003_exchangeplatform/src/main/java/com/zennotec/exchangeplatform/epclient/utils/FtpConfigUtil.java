/*
 * Gets the local FTP IP, port, user and password from the exchange server's web service through a
 * WebServiceClientImp kept in a static field. getInstance and resetFtpconfig both replace that
 * static client, so every instance, old or new, reads through the client built most recently.
 */
package com.zennotec.exchangeplatform.epclient.utils;

import com.zennotec.exchangeplatform.epclient.WebServiceClient;
import com.zennotec.exchangeplatform.epclient.imp.WebServiceClientImp;

import org.apache.commons.lang.StringUtils;

/**
 * 通过epserver提供的WEBSERVICE服务获取当前ftp配置
 * 使用方法：FtpConfigUtil fconfig=FtpConfigUtil.getInstance(wsServerUrl);
 *          String localFtpIp=fconfig.getLocalFtpIp();
 */
public class FtpConfigUtil {
	/** WebServiceClient  **/
	private static WebServiceClient wsClient;                                           
	/** epServer WebService服务地址**/
	private static String sWSServer; 
	
	
	/**
	 * 禁止初始化
	 */
	private FtpConfigUtil() {
	}
	
	
	
	/**
	 * 向exchangeserver获取ftp配置信息公共方法
	 * @return 返回对象
	 */
	public static synchronized FtpConfigUtil getInstance(String sWSServer){
		//设置： epServer WebService服务地址
		if(StringUtils.isNotBlank(sWSServer)){
			// A blank argument keeps the address already stored, so a later caller can pass null
			// to reuse it; a new client is built on every call anyway.
			FtpConfigUtil.sWSServer = sWSServer;
		}
		wsClient = new WebServiceClientImp(FtpConfigUtil.sWSServer);
		return new FtpConfigUtil();
	}
	
	
	/**
	 * 获取本地ftpip
	 * @return 本地ftpip
	 */
	public String getLocalFtpIp(){
		// Each getter calls the web service through the current static client; nothing is cached
		// here.
		return wsClient.getLocalFtpIp();
	}
	
	/**
	 * 获取本地ftp密码
	 * @return 本地ftp密码
	 */
	public String getLocalFtpPassword(){
		return wsClient.getLocalFtpPassword();
	}
	
	/**
	 * 获取ftp端口
	 * @return 本地ftp端口
	 */
	public String getLocalFtpPort(){
		return wsClient.getLocalFtpPort();
	}
	
	/**
	 * 获取本地ftp用户名
	 * @return 本地ftp用户名
	 */
	public String getLocalFtpUser(){
		return wsClient.getLocalFtpUser();
	}
	
	/**
	 * 重置新的ftp地址
	 * @param sWSServer ws地址
	 */
	public static synchronized void resetFtpconfig(String sWSServer) {
		FtpConfigUtil.sWSServer = sWSServer;
		// Unlike getInstance, this accepts a blank address and stores it.
		wsClient = new WebServiceClientImp(FtpConfigUtil.sWSServer);
	}
}
