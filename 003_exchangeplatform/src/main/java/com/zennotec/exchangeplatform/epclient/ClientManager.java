/*
 * Static factory for protocol-specific send, receive and web-service client objects, each built
 * around the sWSServer string passed in. The protocol overloads compare the name case-sensitively
 * and build an object only for "FTP". Any other value, including "ftp", gives null, and a null
 * protocol throws NullPointerException. The single-argument send and receive overloads skip the
 * protocol check and always build the FTP implementation.
 */
package com.zennotec.exchangeplatform.epclient;

import com.zennotec.exchangeplatform.epclient.imp.RecClientFTPImp;
import com.zennotec.exchangeplatform.epclient.imp.SendClientFTPImp;
import com.zennotec.exchangeplatform.epclient.imp.WebServiceClientImp;
import com.zennotec.exchangeplatform.epclient.utils.FtpConfigUtil;

public class ClientManager
{

	/**
	 * 默认获取采用ftp协议的发送客户端接口
	 */
	public static SendClient getSendClient(String sWSServer)
	{
		return new SendClientFTPImp(sWSServer);
	}

	/**
	 * 获取采用指定协议的发送客户端接口</br>
	 * 
	 * @param protocal
	 *            协议类型，只能是ftp
	 * @return 如果存在相应协议返回对应的客户端发送对象，否则返回null
	 */
	public static SendClient getSendClient(String protocal,String sWSServer)
	{
		if (protocal.equals("TCP"))
		{
			return null;
		} else if (protocal.equals("FTP"))
		{
			return new SendClientFTPImp(sWSServer);
		} else
		{
			return null;
		}
	}

	/**
	 * 默认获取采用ftp协议的接收客户端接口
	 */
	public static RecClient getRecClient(String sWSServer)
	{
		return new RecClientFTPImp(sWSServer);
	}

	/**
	 * 获取采用指定协议的接收客户端接口</br>
	 * 
	 * @param protocal
	 *            协议类型，只能是ftp
	 * @return 如果存在相应协议返回对应的客户端接收对象，否则返回null
	 */
	public static RecClient getRecClient(String protocal,String sWSServer)
	{
		if (protocal.equals("TCP"))
		{
			return null;
		} else if (protocal.equals("FTP"))
		{
			return new RecClientFTPImp(sWSServer);
		} else
		{
			return null;
		}
	}

	/**
	 * webService客户端
	 */
	public static WebServiceClient getWebServiceClient(String sWSServer)
	{
		return new WebServiceClientImp(sWSServer);
	}
	
	public static void reloadCache(String sWSServer)
	{
		// The value returned by getInstance is not kept; only the call itself happens, before
		// resetFtpconfig runs for the same sWSServer.
		FtpConfigUtil.getInstance(sWSServer);

		FtpConfigUtil.resetFtpconfig(sWSServer);
	}

}
