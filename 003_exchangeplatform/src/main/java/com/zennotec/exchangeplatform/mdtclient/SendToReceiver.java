/*
 * Drives a large-file send in two stages against an Axis web-service endpoint. First the caller
 * thread asks the service for a server-side storage name, keyed by the local host name. Then a
 * background thread uploads the file over FTP through MDTClient, asks the service to forward it
 * with SendToReceiver, and polls the returned task ID until it finishes. One Call object carries
 * every operation, so each helper sets the operation name right before invoking it. Results are
 * exposed through volatile fields: status stays 0 while running and ends at 1 on success or -1 on
 * failure, with lastErrInfo holding the reason.
 */
package com.zennotec.exchangeplatform.mdtclient;

import com.zennotec.massdatatranfer.ftp.MDTClient;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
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

public class SendToReceiver
{
	private static final Log logger = LogFactory.getLog(SendClient.class);
	// 根据本机机器名获取本地服务器存储文件名
	private static final String GET_FILE_NAME_METHOD_NAME = "GetMDTFileName";
	// 获取本地大文件传输服务器的服务端口
	private static final String GET_MDT_PORT_METHOD_NAME = "GetMDTPort";
	// 向本地大文件传输服务器请求发送传输大文件任务
	private static final String SEND_MDT_METHOD_NAME = "SendToReceiver";
	// 获取发送任务的状态
	private static final String GET_SENDING_STATUS_METHOD_NAME = "GetSendingStatus";
	// 获取发送任务的错误描述
	private static final String GET_ERRINFO_METHODE_NAME = "GetErrInfo";
	// 获取发送失败任务的错误代码
	private static final String GET_SENDING_ERR_CODE_METHODE_NAME = "GetSendingErrCode";
	// 检查任务的状态间隔时间
	private static final int CHECK_SLEEP_TIME = 100;
	/**
	 * Serves every operation in turn; it stays null if createCall fails, because the constructor
	 * only logs that error.
	 */
	private Call call;
	private String localFileName;
	// 本地服务器上存储的文件名
	private String serverFileName;
	// 传输的目的地
	private String dest;
	// 文件本身的描述信息
	private String info;
	// 接收者
	private String receiver;
	/**
	 * Created anew on each start() and used only by the worker thread, which disconnects it right
	 * after the upload.
	 */
	private MDTClient client;
	// 客户端状态：传输中，成功返回，失败返回
	private volatile int status = 0;
	// 最后一次错误信息描述
	private volatile String lastErrInfo; 
	/**
	 * Set by terminate() and read only between status polls, so it cannot interrupt the FTP upload
	 * or the SendToReceiver invocation already under way.
	 */
	private volatile boolean bTerminate = false;
	
	/**
	 * Only stores the arguments and prepares the Call; nothing is sent until start(). A failed
	 * createCall or a malformed endpoint URL is logged, not rethrown.
	 */
	public SendToReceiver(String sFileName,String sDest,String sWSServer,String sReceiver,String sInfo)
	{
		localFileName = sFileName;
		dest = sDest;
		info = sInfo;
		receiver = sReceiver;
		
		Service service = new Service();
		try
		{
			call = (Call) service.createCall();
			// 设置交换平台服务的地址
			call.setTargetEndpointAddress(new URL(sWSServer));	
			
		} catch (ServiceException e)
		{
			logger.error("没有找到指定交换平台的服务");
		} catch (MalformedURLException e1)
		{
			logger.error("交换平台的服务地址有误" + sWSServer);
		}
	}
	
	/**
	 * Returns at once. The file check and the file-name request run on the caller's thread and set
	 * status to -1 on failure, while the upload and polling run on a new thread, so callers must
	 * poll getStatus() until it leaves 0.
	 */
	public void start()
	{
		status = 0;
		final File localFile = new File(localFileName);
		if(!localFile.isFile())
		{
			lastErrInfo = localFileName + "文件没有找到！";
			logger.error(lastErrInfo);
			status = -1;
			return;
		}
		String hostName = getHostName();
		System.out.println(hostName);
		// Must finish before the worker starts, because both the FTP upload target and the
		// SendToReceiver request use this name.
		serverFileName = getServerFileName(hostName);
		if(null == serverFileName)
		{
			lastErrInfo = "无法获取本地服务器存储文件名！";
			status = -1;
			return;
		}
		// Host and port come from the system properties mdtclient.ftp.host and mdtclient.ftp.port,
		// each with a built-in default.
		client = new MDTClient(System.getProperty("mdtclient.ftp.host", "172.16.16.170"), Integer.getInteger("mdtclient.ftp.port", 21), "admin", "FTP_PASSWORD_PLACEHOLDER");
		Thread t = new Thread(new Runnable() {
			public void run() {
				client.uploadFile(localFile, serverFileName);
				client.disconnect();
				try
				{
					call.setOperationName(SEND_MDT_METHOD_NAME);
					// Arguments in the order the service receives them: local base name, server
					// file name, destination, receiver, description.
					Object[] para = {new File(localFileName).getName(),serverFileName,dest,receiver,info};
					Object result = call.invoke(para);
					// A reply that is not an Integer sets status to -1.
					if(null != result && result instanceof Integer)
					{
						int taskID = (Integer) result;
						// A negative task ID is itself passed to GetErrInfo as the error code.
						if(taskID < 0)
						{
							lastErrInfo = getSendingErrInfo(taskID);
							status = -1;
							return;
						}
						// Status 2 means still sending, so sleep 100 ms and ask again. Status 1
						// means failed, and -1 (the query failed) is an error. Any other value ends polling.
						while(!bTerminate)
						{
							int sendStatus = getSendingStatus(taskID);
							if(sendStatus == 2)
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
							else if(sendStatus == 1)
							{
								lastErrInfo = getSendingErrInfo(getSendingErr(taskID));
								logger.error(lastErrInfo);
								status = -1;
								return;
							}
							else if(sendStatus == -1)
							{
								lastErrInfo = "访问交换平台服务错误" + GET_SENDING_STATUS_METHOD_NAME;
								logger.error(lastErrInfo);
								status = -1;
								return;
							}
							else
								break;
						}
						// Reached either by the break on a status other than 2, 1 or -1, or by the
						// flag; for example, a status of 0 with no terminate() ends in success.
						if(bTerminate)
						{
							lastErrInfo = "任务被强行终止！";
							status = -1;
							return;
						}
						else
							status = 1;
					}
					else
					{
						lastErrInfo = "访问交换平台服务错误" + SEND_MDT_METHOD_NAME;
						logger.error(lastErrInfo);
						status = -1;
					}
				}catch (RemoteException e2) {
					lastErrInfo = "访问交换平台服务错误" + SEND_MDT_METHOD_NAME;
					logger.error(lastErrInfo);
					status = -1;
				}
			}			
		});
		t.start();		
	}
	
	/**
	 * Tries InetAddress.getLocalHost() first and falls back to scanning interfaces, returning
	 * "Unknow Host" when both give nothing. Each ':' and '%' becomes '-', so a literal such as
	 * fe80::1%eth0 becomes fe80--1-eth0.
	 */
	private String getHostName()
	{
		String name = null ;
		try {
			name = getLocalHostNameNetA();
			if (name == null) {
				name = getLocalHostNameNetType();
			}
			if(name == null)
				return "Unknow Host";
			name = name.replace(':', '-') ;
			name = name.replace('%','-') ;
			return name;
		} catch (Exception ex) {
			logger.error("获取本机机器名时出现错误");
			return "Unknow Host";
		}		
	}
	
	public String getLocalHostNameNetA() {
		try {	
			InetAddress addr = InetAddress.getLocalHost();
			return addr.getHostName();
 	    }
	    catch (Exception e) {
	    	logger.error("通过[InetAddress.getLocalHost.getHostName()]方式获取本机机器名时出现错误!");
			return null;
		}
	}
	
	/**
	 * Keeps the first non-loopback host name seen for each exact address class, then prefers IPv4,
	 * then plain InetAddress, then IPv6. Returns null when nothing qualifies or enumeration
	 * throws.
	 */
	public  String getLocalHostNameNetType() {
		try {
    		String nameNet4= null ;
    		String nameNet6= null ;
			String nameNetUnkown= null ;
    		Enumeration<NetworkInterface> netInter = NetworkInterface.getNetworkInterfaces() ;
    		while (netInter.hasMoreElements())
    		{ 
    			NetworkInterface ni = netInter.nextElement() ;
    			Enumeration<InetAddress> addresses = ni.getInetAddresses() ;
    			while(addresses.hasMoreElements())
    			{
    				Object o = addresses.nextElement() ;
    				// 取IPV4的
    				if ((nameNet4 == null) && (o.getClass() == Inet4Address.class))
    				{
    					InetAddress iaddress = (InetAddress)o ;
    					if (iaddress.isLoopbackAddress())
    						continue;
    					nameNet4 = iaddress.getHostName() ;
    					continue ;
    				}
    				// 取IPV6的
    				if ((nameNet6 == null) && (o.getClass() == Inet6Address.class))
    				{
    					InetAddress iaddress = (InetAddress)o ;
    					if (iaddress.isLoopbackAddress())
    						continue;
    					nameNet6 = iaddress.getHostName() ;
    					continue ;
    				}
    				// 取没有分类的
    				if ((nameNetUnkown == null) && (o.getClass() == InetAddress.class))
    				{
    					InetAddress iaddress = (InetAddress)o ;
    					if (iaddress.isLoopbackAddress())
    						continue;
    					nameNetUnkown = iaddress.getHostName() ;
    				}
    			}
    		}
    		// 按照顺序 4, UnKnown, 6
    		if(nameNet4 != null)
    			return nameNet4 ;
    		else if (nameNetUnkown != null)
    			return nameNetUnkown ;
    		else if (nameNet6 == null)
    			return null ;
    		else
    			return nameNet6 ;
		} catch (Exception ex) {
			logger.error("通过[NetworkInterface.getNetworkInterfaces]方式获取本机机器名时出现错误！");
			return null ;
		}
	}
	
	/**
	 * Returns null on a RemoteException or on a reply that is not a String, which start() reports
	 * as a failure.
	 */
	private String getServerFileName(String hostName)
	{
		try
		{
			call.setOperationName(GET_FILE_NAME_METHOD_NAME);
			Object[] para = {hostName};
			Object result = call.invoke(para);
			if(null != result && result instanceof String)
				return (String) result;
		}catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_FILE_NAME_METHOD_NAME);
		}
		return null;
	}
	
	public static String getServerIPFromWS(String sWS)
	{
		String str = sWS.replaceFirst("http://", "");
		str  = str.substring(0,str.indexOf(":"));
		return str;
	}
	
	private int getServerPort()
	{
		try
		{
			call.setOperationName(GET_MDT_PORT_METHOD_NAME);
			Object[] para = {};
			Object result = call.invoke(para);
			if(null != result && result instanceof Integer)
				return (Integer) result;
		}catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_MDT_PORT_METHOD_NAME);
		}
		return -1;
	}
	
	/**
	 * Returns -1 on a RemoteException or on a reply that is not an Integer, which the polling loop
	 * reports as a service error.
	 */
	private int getSendingStatus(int taskID)
	{
		try
		{
			call.setOperationName(GET_SENDING_STATUS_METHOD_NAME);
			Object[] para = {taskID};
			Object result = call.invoke(para);
			if(null != result && result instanceof Integer)
				return (Integer) result;
		}catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_SENDING_STATUS_METHOD_NAME);
		}
		return -1;
	}
	
	/**
	 * Returns an empty string on failure, so lastErrInfo can end up empty.
	 */
	private String getSendingErrInfo(int errCode)
	{
		try
		{
			call.setOperationName(GET_ERRINFO_METHODE_NAME);
			Object[] para = {errCode};
			Object result = call.invoke(para);
			if(null != result && result instanceof String)
				return (String) result;
		}catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_ERRINFO_METHODE_NAME);
		}
		return "";
	}
	
	/**
	 * On failure returns -1, which start() then passes to GetErrInfo as the code.
	 */
	private int getSendingErr(int taskID)
	{
		try
		{
			call.setOperationName(GET_SENDING_ERR_CODE_METHODE_NAME);
			Object[] para = {taskID};
			Object result = call.invoke(para);
			if(null != result && result instanceof Integer)
				return (Integer) result;
		}catch (RemoteException e2) {
			logger.error("访问交换平台服务错误" + GET_SENDING_ERR_CODE_METHODE_NAME);
		}
		return -1;
	}
		
	public int getStatus()
	{
		return status;	
	}
	
	public int getProcessMax()
	{
		return 0;
	}
	
	public int getProcessCur()
	{
		return 0;
	}
	
	/**
	 * Joins the server and local names: server name abc with local /data/a.txt gives (abc)a.txt.
	 * Before start() obtains a name, the server part prints as null.
	 */
	public String getLargeDataName()
	{
		return "(" + serverFileName + ")" + new File(localFileName).getName();
	}
	
	public void terminate()
	{
		bTerminate = true;
	}
	
	public String getLastErrInfo()
	{
		return lastErrInfo;
	}	
}
