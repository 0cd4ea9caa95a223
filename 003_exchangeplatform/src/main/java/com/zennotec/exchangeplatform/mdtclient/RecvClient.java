/*
 * Receives a server file into a local path as a background task. It asks an exchange-platform web
 * service for the transfer port and connects a DownloadClient to the host taken from the service
 * URL. It then starts a thread that sets status to 1 once the download reaches its length. Callers
 * poll getStatus, getProcessCur and getProcessMax, read getLastErrInfo after a -1, and may call
 * terminate to make the watcher end with -1. The one Call object serves both the port query and
 * the server-side delete, each time switching its operation name before invoking.
 */
package com.zennotec.exchangeplatform.mdtclient;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从服务器端接收大文件客户端
 */
public class RecvClient {
	
	private static final Log logger = LogFactory.getLog(RecvClient.class);	
	private static final String GET_MDT_PORT_METHOD_NAME = "GetMDTPort";
	private static final String DEL_MDT_METHOD_NAME = "DelMDT";
	/**进度显示线程专用休眠时间*/
	private static final int CHECK_SLEEP_TIME = 100;

	/**交换平台调用对象*/
	private Call call;
	/**本地存储路径名*/
	private String localFileName;
	/**服务器端存储文件名*/
	private String serverFileName;
	/**服务器IP地址*/
	private String serverAddress;
	/**大文件接收客户端*/
	private DownloadClient client;
	/**大文件传送客户端状态：0，正在传送；1，传输完成；-1，传送有错*/
	private int status=0;
	/**最后一次传送过程中出现的错误信息*/
	private String lastErrInfo;
	/**是否强制终止传输线程*/
	private volatile boolean bTerminate=false;

	/**
	 * 构造函数，输入参数分别代表接收文件在本地服务器存储文件名、接收文件在本地服务器相对路径、本地服务器的
	 * 交换平台服务地址
	 * 
	 * @param sServerFileName 接收文件在本地服务器存储文件名
	 * @param sLocalFileName 接收文件在本地服务器相对路径
	 * @param sWSServer 本地服务器的交换平台服务地址
	 */
	public RecvClient(String sServerFileName, String sLocalFileName, String sWSServer) {
		localFileName = sLocalFileName;
		serverFileName = sServerFileName;
		// Only the host part of the service URL is kept here; the transfer port comes later from
		// the GetMDTPort call.
		serverAddress = SendClient.getServerIPFromWS(sWSServer);
		Service service = new Service();
		try {
			call = (Call) service.createCall();
			call.setTargetEndpointAddress(new URL(sWSServer));
		} catch (ServiceException e) {
			logger.error("没有找到指定交换平台的服务");
		} catch (MalformedURLException e1) {
			logger.error("交换平台的服务地址有误" + sWSServer);
		}
	}
	
	/**
	 * 启动从服务器端接收大文件客户端
	 */
	public void start() {
		File localFile = new File(localFileName);
		if (!localFile.exists()) {
			try {
				localFile.createNewFile();
			} catch (IOException e) {
                lastErrInfo = "创建本地接收文件失败" + localFileName;
				logger.error(lastErrInfo);
                status = -1;
                return;
			}
		}
		// The client opens the local file and sets up its session here; nothing is sent until
		// client.start connects.
		client = new DownloadClient(localFile, serverFileName);
		
		// A port below zero means the service call failed or did not return an Integer.
		int port = getServerPort();
		if(port < 0) {
			lastErrInfo = "无法获取本地服务器大文件传输端口！";
			status = -1;
			return;
		}
		if (!client.start(new InetSocketAddress(serverAddress, port))) {
			lastErrInfo = "无法连接本地服务器大文件传输端口！";
			logger.error(lastErrInfo);
			status = -1;
			return;
		}
		
		// The watcher thread is the only place status becomes 1. start returns as soon as the
		// thread is launched, so status stays 0 while the transfer runs.
		Thread t = new Thread(new Runnable(){
            public void run() {
			    // Polls every 100 ms, comparing bytes. Until the server reports the length, the
			    // total is the 1024 MB default.
			    while (!bTerminate)
			    {
			    	if(!client.isDownloaded())
			    	{
						try {
							Thread.sleep(CHECK_SLEEP_TIME);
						} catch (InterruptedException e) {
			                lastErrInfo = "从本地服务器接收大文件时，出现异常" + e.getMessage();
			                logger.error(lastErrInfo);
			                status = -1;
			                return;
						}
			    	}
			    	else
			    	{
			            // break skips the termination check below, so a download that completes
			            // before terminate is seen keeps status 1.
			            status = 1;
			            break;
			    	}
			    }
			    
			    // Reached only when the loop ended because of the flag; an interrupted sleep
			    // returns earlier with its own message.
			    if (bTerminate)
			    {
	                lastErrInfo = "任务被强行终止！";
	                status = -1;
	                return;
			    }
             }
        });
        t.start();
	}
	
	private int getServerPort() {
		try {
			call.setOperationName(GET_MDT_PORT_METHOD_NAME);
			Object[] para = {};
			// Sends no arguments. A null or non-Integer reply yields -1, the same as a remote
			// failure.
			Object result = call.invoke(para);
			if(null == result || !(result instanceof Integer))
				return -1;
			
			return ((Integer)result).intValue();
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_MDT_PORT_METHOD_NAME);
		}
		return -1;
	}

	/**
	 * 获取接收文件状态
	 * @return：0，正在传送；1，传输完成；-1，传送有错
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 获取所要接收文件尺寸，单位为MB
	 * @return 所要接收文件尺寸，单位为MB
	 */
	public int getProcessMax() {
		// client is assigned only in start after the local file exists, so these progress getters
		// need a start that got that far.
		return client.getFileSize();
	}

	/**
	 * 获取已接收文件尺寸，单位为MB
	 * @return 已接收文件尺寸，单位为MB
	 */
	public int getProcessCur() {//返回单位为M
		return client.getDownloaded();
	}

	/**
	 * 删除服务器端文件，操作失败返回false
	 * @return 删除服务器端文件的处理结果：true，删除成功；false，删除失败
	 */
	public boolean deleteLargeDataOnServer() {
		try {
			call.setOperationName(DEL_MDT_METHOD_NAME);
			// Names the server file given to the constructor; any reply that is not a Boolean
			// counts as failure.
			Object[] para = {serverFileName};
			Object result = call.invoke(para);
			if(null == result || !(result instanceof Boolean))
				return false;
			
			return ((Boolean)result).booleanValue();
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + DEL_MDT_METHOD_NAME);
		}
		return false;
	}

	
	/**
	 * 强行终止接收线程
	 */
	public void terminate() {
		// Only the watcher thread reads this flag, and it sees the flag at its next loop check.
		// The DownloadClient session is not closed by it.
		bTerminate=true;
	}

	/**
	 * 获取上一次操作的错误信息 
	 * @return lastErrInfo
	 */
	public String getLastErrInfo() {
		return lastErrInfo;
	}

}
