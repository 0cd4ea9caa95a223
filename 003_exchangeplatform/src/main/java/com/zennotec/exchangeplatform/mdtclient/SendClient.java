/*
 * Uploads a local file to the server as a background task coordinated through an exchange-platform
 * web service. start checks the file, asks the service for a server file name based on this host's
 * name, gets the transfer port, and connects an UploadClient to the host taken from the service
 * URL. A watcher thread waits until the upload count reaches the file size and submits a SendMDT
 * task with the local name, server name and destination. It then polls that task's status until it
 * succeeds or fails, setting status to 1, or to -1 with lastErrInfo. Every service call goes
 * through the one Call object by switching its operation name.
 */
package com.zennotec.exchangeplatform.mdtclient;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 向服务器端发送大文件客户端
 */
public class SendClient {
	private static final Log logger = LogFactory.getLog(SendClient.class);	
	private static final String GET_FILE_NAME_METHOD_NAME = "GetMDTFileName";
	private static final String GET_MDT_PORT_METHOD_NAME = "GetMDTPort";
	private static final String SEND_MDT_METHOD_NAME = "SendMDT";	
	private static final String GET_SENDING_STATUS_METHOD_NAME = "GetSendingStatus";	
	private static final String GET_ERRINFO_METHODE_NAME = "GetErrInfo";	
	private static final String GET_SENDING_ERR_CODE_METHODE_NAME = "GetSendingErrCode";	
	/**进度显示线程专用休眠时间*/
	private static final int CHECK_SLEEP_TIME = 100;

	/**交换平台调用对象*/
	private Call call;
	/**要发送到服务器端文件的本地文件名*/
	private String localFileName;
	/**要发送到服务器端文件存放的服务器端文件名*/
	private String serverFileName;
	/**服务器端存放文件目录*/
	private String dest;
	/**发送文件的远程地址*/
	private String serverAddress;
	/**大文件发送客户进程*/
	private UploadClient client;
	/**大文件传送客户端状态：0，正在传送；1，传输完成；-1，传送有错*/
	private volatile int status=0;
	/**最后一次传送过程中出现的错误信息*/
	private String lastErrInfo;
	/**是否强制终止传输线程*/
	private volatile boolean bTerminate=false;
	
	/**
	 * 构造函数，输入参数分别代表发送文件在本地存储地址、发送文件在远端服务器存储相对路径、本地服务器的
	 * 交换平台服务地址
	 * 
	 * @param sFileName 发送文件在本地存储地址
	 * @param sDest 发送文件在远端服务器存储相对路径
	 * @param sWSServer 本地服务器的交换平台服务地址
	 */
	public SendClient(String sFileName, String sDest, String sWSServer) {
		localFileName = sFileName;
		dest = sDest;
		// The transfer connects to the same host as the web service, with the scheme and port
		// stripped by getServerIPFromWS.
		serverAddress = getServerIPFromWS(sWSServer);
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
	 * 启动向服务器端发送大文件客户端
	 */
	public void start() {
		// Reset so that a repeated start begins in the running state even after an earlier
		// failure; lastErrInfo is not cleared.
		status = 0;
		File localFile = new File(localFileName);
		// isFile fails both for a missing path and for a directory.
		if (!localFile.isFile()){
            lastErrInfo = localFileName + "文件没有找到！";
            logger.error(lastErrInfo);
            status = -1;
            return;
		}
		
		// Never null, because getHostName falls back to "Unknow Host", so the file-name request is
		// always sent with some host name.
		String hostName = getHostName();
		serverFileName = getServerFileName(hostName);
		if(null == serverFileName) {
			lastErrInfo = "无法获取本地服务器存储文件名！";
			status = -1;
			return;
		}

		// The UploadClient is built before the port is known and is connected only by client.start
		// below.
		client = new UploadClient(localFile, serverFileName);
		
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

		// The thread runs the rest of the transfer in three stages: it waits for the upload,
		// submits the task, then polls the task's status.
		Thread t = new Thread(new Runnable(){
            public void run() {
			    while (!bTerminate)
			    {
			    	// Compares the two values UploadClient reports; the wait ends once the
			    	// uploaded amount is no longer below the size.
			    	if(client.getFileSize() > client.getUploaded())
			    	{
						try {
							Thread.sleep(CHECK_SLEEP_TIME);
						} catch (InterruptedException e) {
			                lastErrInfo = "向本地服务器传输大文件时，出现异常" + e.getMessage();
			                logger.error(lastErrInfo);
			                status = -1;
			                return;
						}
			    	}
			    	else
			    		break;
			    }
			    
			    if (bTerminate)
			    {
	                lastErrInfo = "任务被强行终止！";
	                status = -1;
	                return;
			    }
			    
			    try {
					call.setOperationName(SEND_MDT_METHOD_NAME);
					// Sends only the base name of the local file, so "/data/a.zip" becomes
					// "a.zip", together with the server file name and the destination directory.
					Object[] para = {new File(localFileName).getName(), serverFileName, dest};
					Object result = call.invoke(para);
					// A reply that is not an Integer ends the thread with an error status.
					if(null == result || !(result instanceof Integer))
					{
						lastErrInfo = "访问交换平台服务错误"+SEND_MDT_METHOD_NAME;
						logger.error(lastErrInfo);
						status = -1;
						return;
					}
					int taskID = ((Integer)result).intValue();
					//任务ID为负数时即为错误代码
					if(taskID < 0)
					{
						// The negative task ID is itself passed to GetErrInfo as the error code;
						// an empty string comes back if that lookup fails.
						lastErrInfo = getSendingErrInfo(taskID);
		                status = -1;
		                return;					
					}

					while (!bTerminate)
					{
						int sendStatus = getSendingStatus(taskID);
						// 2 means still receiving, and 1 means the server reported an error. -1
						// from a failed status call counts as an error. Any other value leaves the
						// loop and counts as success.
						if (sendStatus == 2)
						{
							try {
								Thread.sleep(CHECK_SLEEP_TIME);
							} catch (InterruptedException e) {
				                lastErrInfo = "向本地服务器发送传输大文件任务时，出现异常" + e.getMessage();
				                logger.error(lastErrInfo);
				                status = -1;
				                return;
							}
						}
						else if(sendStatus == -1)
						{
							lastErrInfo = "访问交换平台服务错误" + GET_SENDING_STATUS_METHOD_NAME;
			                logger.error(lastErrInfo);
			                status = -1;
			                return;
						}
						else if(sendStatus == 1)
						{
							// A failed GetSendingErrCode returns -1, which is then looked up in
							// GetErrInfo like any other code.
							int errCode = getSendingErr(taskID);
							lastErrInfo = getSendingErrInfo(errCode);
			                logger.error(lastErrInfo);
			                status = -1;
			                return;
						}
						else
						{
							break;
						}
					}
					if (bTerminate)
					{
		                lastErrInfo = "任务被强行终止！";
		                status = -1;
		                return;
					}

	                // Reached only when status polling left the loop with a value other than 1, 2
	                // or -1 and no termination was requested.
	                status = 1;
					return;
				} catch (RemoteException e2) {
	                lastErrInfo = "访问交换平台服务错误"+SEND_MDT_METHOD_NAME;
	                logger.error(lastErrInfo);
	                status = -1;
					return;
				}
             }
        });
        t.start();
	}
	
	/**
	 * 获取本机机器名
	 * @return 本机机器名
	 */
	private String getHostName() {
		// Tries the local host lookup first and then a scan of network interfaces. It uses "Unknow
		// Host" when both give null or anything throws.
		String name = null;
		try {
			name = getLocalHostNameNetA();
			if (name == null) {
				name = getLocalHostNameNetType();
			}
			if (name == null) {
				return "Unknow Host";
			} else {
				// The ':' and '%' found in textual IPv6 addresses become '-', so "fe80::1%2"
				// becomes "fe80--1-2".
				name = name.replace(':', '-');
				name = name.replace('%', '-');
				return name;
			}
		} catch (Exception ex) {
			logger.error("获取本机机器名时出现错误");
			return "Unknow Host";
		}
	}
	
	/**
	 * 通过InetAddress.getLocalHost().getHostName()方式获取本机机器名
	 * @return 本机机器名
	 */
	public String getLocalHostNameNetA() {
		try {
			// getHostName returns the textual address when no name can be resolved, so the result
			// may be an IP string.
			InetAddress addr = InetAddress.getLocalHost();
			return addr.getHostName();
		} catch (Exception e) {
			logger.error("通过[InetAddress.getLocalHost.getHostName()]方式获取本机机器名时出现错误!");
			return null;
		}
	}
	
	/**
	 * 通过NetType获取本机机器名
	 * @return 本机机器名
	 */
	public String getLocalHostNameNetType() {
		try {
			String nameNet4 = null;
			String nameNet6 = null;
			String nameNetUnkown = null;
			// Keeps the first non-loopback name for each of three exact address classes across all
			// interfaces. It then prefers IPv4, then the plain InetAddress class, then IPv6.
			Enumeration<NetworkInterface> netInter = NetworkInterface
					.getNetworkInterfaces();
			while (netInter.hasMoreElements()) {
				NetworkInterface ni = netInter.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					Object o = addresses.nextElement();
					// An exact class comparison rather than instanceof puts each address into at
					// most one bucket; once a bucket is filled, later addresses of that class are
					// ignored.
					if (nameNet4 == null && o.getClass() == Inet4Address.class) {
						InetAddress iaddress = (InetAddress) o;
						// continue skips the remaining checks, so a loopback address never fills
						// any bucket.
						if (iaddress.isLoopbackAddress())
							continue;
						nameNet4 = iaddress.getHostName();
						continue;
					}
					if (nameNet6 == null && o.getClass() == Inet6Address.class) {
						InetAddress iaddress = (InetAddress) o;
						if (iaddress.isLoopbackAddress())
							continue;
						nameNet6 = iaddress.getHostName();
						continue;
					}
					if (nameNetUnkown == null
							&& o.getClass() == InetAddress.class) {
						InetAddress iaddress = (InetAddress) o;
						if (iaddress.isLoopbackAddress())
							continue;
						nameNetUnkown = iaddress.getHostName();
						continue;
					}
				}
			}
			if (nameNet4 != null)
				return nameNet4;
			if (nameNetUnkown != null)
				return nameNetUnkown;
			if (nameNet6 != null)
				return nameNet6;
			// A host whose interfaces have only loopback addresses ends here, and getHostName then
			// uses its fixed fallback name.
			return null;
		} catch (Exception ex) {
			logger.error("通过[NetworkInterface.getNetworkInterfaces]方式获取本机机器名时出现错误！");
			return null;
		}
	}
	
	private String getServerFileName(String hostName) {
		try {
			call.setOperationName(GET_FILE_NAME_METHOD_NAME);
			Object[] para = {hostName};
			Object result = call.invoke(para);
			// A null or non-String reply is treated like a remote failure, and start then stops
			// with status -1.
			if(null == result || !(result instanceof String))
				return null;
			
			return (String)result;
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_FILE_NAME_METHOD_NAME);
		}
		
		return null;
	}
	
	/**
	 * 构造函数用，从本地服务器ws地址中分析出ip地址
	 * @param sWS 服务器端的交换平台服务地址
	 * @return IP地址
	 */
	public static String getServerIPFromWS(String sWS) {
		String str = sWS.replaceFirst("http://", "");
		int end = str.indexOf(":");
		if (end < 0)
			end = str.indexOf("/");
		if (end < 0)
			end = str.length();
		str = str.substring(0, end);
		return str;
	}
	
	private int getServerPort() {
		try {
			call.setOperationName(GET_MDT_PORT_METHOD_NAME);
			Object[] para = {};
			Object result = call.invoke(para);
			// Returns -1 for a failed call or a non-Integer reply, which start reports as no port.
			if(null == result || !(result instanceof Integer))
				return -1;
			
			return ((Integer)result).intValue();
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_MDT_PORT_METHOD_NAME);
		}
		
		return -1;
	}
    
    /**
     * 获取服务器接收发送服务的传输状态：1，接收有错；2，正在接收
     * @param taskID 大文件传输任务ID
     * @return 服务器接收发送服务的传输状态：1，接收有错；2，正在接收；访问失败时为-1
     */
    private int getSendingStatus(int taskID) {
		try {
			call.setOperationName(GET_SENDING_STATUS_METHOD_NAME);
			// taskID is autoboxed to Integer for the untyped parameter array.
			Object[] para = {taskID};
			Object result = call.invoke(para);
			if(null == result || !(result instanceof Integer))
				return -1;
			
			return ((Integer)result).intValue();
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_SENDING_STATUS_METHOD_NAME);
		}
		
		return -1;    	
    }
    
    /**
     * 获取传送错误信息描述
     * @param errCode 传输错误代码
     * @return 传送错误信息描述
     */
    private String getSendingErrInfo(int errCode) {
		try {
			call.setOperationName(GET_ERRINFO_METHODE_NAME);
			Object[] para = {errCode};
			Object result = call.invoke(para);
			// Returns "" instead of null, so lastErrInfo set from this lookup is never null.
			if(null == result || !(result instanceof String))
				return "";
			
			return (String)result;
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_ERRINFO_METHODE_NAME);
		}

		return "";
    }
    
    /**
     * 获取传送错误代码
     * @param taskID 大文件传输任务ID
     * @return 传送错误代码，访问失败时为-1
     */
    private int getSendingErr(int taskID) {
		try {
			call.setOperationName(GET_SENDING_ERR_CODE_METHODE_NAME);
			Object[] para = {taskID};
			Object result = call.invoke(para);
			if(null == result || !(result instanceof Integer))
				return -1;
			
			return ((Integer)result).intValue();
		} catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_SENDING_ERR_CODE_METHODE_NAME);
		}
		return -1;
    }
    
    /**
     * 获取传输状态
     * @return 0，正在传送；1，传输完成；-1，传送有错
     */
    public int getStatus() {
    	return status;
    }
    
    /**
     * 获取需传送文件尺寸，单位为MB 
     * @return 需传送文件尺寸
     */
	public int getProcessMax() {
		// client is assigned only after the file check and the server name lookup succeed, so
		// these getters need a start that got that far.
		return client.getFileSize();
	}
	/**
	 * 获取已传送文件尺寸，单位为MB
	 * @return 已传送文件尺寸
	 */
	public int getProcessCur() {
		return client.getUploaded();
	}
	/**
	 * 获取大文件数据标识名
	 * @return 大文件数据标识名
	 */
	public String getLargeDataName() {
		// A server name "srv1" and local path "/data/a.zip" give "(srv1)a.zip".
		return "(" + serverFileName + ")" + new File(localFileName).getName();
	}

    /**
     * 强行终止发送线程
     */
    public void terminate() {
    	// The watcher thread checks this flag in both of its waiting loops and ends with -1 when
    	// it sees it. It does not stop the UploadClient itself.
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
