/*
 * Sends a local file to a receiver through an EPClient and can then poll the platform for that
 * send's progress. sendFile returns the task id that the send caller produced, or -1 with the
 * error kept for getLastErrInfo. sendFile1 builds on sendFile and repeatedly queries the sending
 * status for that id until the task reaches an end state.
 */
package com.zennotec.exchangeplatform.epclient.imp;

import com.zennotec.exchangeplatform.epclient.SendClient;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetSendingStatusCaller;
import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.HttpSendCaller;
import com.zennotec.exchangeplatform.epclient.utils.FtpConfigUtil;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendClientFTPImp implements SendClient {
	private static final Log logger = LogFactory
			.getLog(SendClientFTPImp.class);
	
	private EPClient client;
	private String serverFileName;
	private String errorInfo;

	public SendClientFTPImp(String sWSServer) {
		try {
			// A malformed address leaves client null and stores the message as the error info;
			// sendFile then fails inside its try block and returns -1.
			client = new EPClient(ServiceAddress.valueOf(sWSServer));
		} catch (MalformedURLException e) {
			errorInfo = String.format("the url[%s] is wrong", sWSServer);
			logger.error(errorInfo, e);
		}
		
		FtpConfigUtil.getInstance(sWSServer);
	}

	@Override
	public int sendFile(String sFileName, String sDest, String sReceiver,
			String sInfo) {
		File localFile = new File(sFileName);

		try {
			EPProtocol protocol = new EPProtocol(sReceiver, sDest);

			HttpSendCaller caller = new HttpSendCaller(localFile, protocol,
					sInfo);
			client.call(caller);

			return caller.getTaskId();
		} catch (Exception e) {
			String msg = "send file [%s] , exception [%s]";
			msg = String.format(msg, sFileName, e.getMessage());
			errorInfo = msg;
			// Only the message is logged, not the stack trace; the same text becomes the last
			// error info.
			logger.error(msg);
		}

		return -1;
	}

	@Override
	public boolean sendFile1(String sFileName, String sDest, String sReceiver,
			String sInfo) throws Exception {
		// 发送数据
		int taskId = sendFile(sFileName, sDest, sReceiver, sInfo);
		// A negative id means sendFile already failed and recorded why, so polling is skipped.
		if (taskId < 0) {
			throw new Exception("文件上传到客户端失败！");
		}
		//发送状态查询
		GetSendingStatusCaller caller;
		int status;
		// Polls every 100 ms while the status is 2, 3 or 4, building a fresh caller on each pass.
		// Status 5 returns true, while 1 or any unlisted value returns false. The loop ends only
		// on one of those results or when a call throws.
		for (;;) {
			caller = new GetSendingStatusCaller(taskId);
			client.call(caller);
			status = caller.getStatus();
			switch (status) {
		    case 1: //错误
		    	return false;
			case 2: //发送中
			case 3: // 传输数据
			case 4: // 后处理
				Thread.sleep(100);
				break;
			case 5: //结束
				return true;// 发送成功
			default:
				return false;
			}
		}
	}
	
	@Override
	public String getLastErrInfo() {
		return errorInfo;
	}

	public String getServerFileName() {
		return serverFileName;
	}

}
