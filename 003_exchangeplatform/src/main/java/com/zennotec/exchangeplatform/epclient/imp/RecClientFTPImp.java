/*
 * Downloads files for a task from the exchange platform through an EPClient built from the server
 * address, and records the outcome in a status flag and a last-error text that callers read
 * afterwards through the getters. The constructor also gives the base class a web-service client
 * and initialises the FTP configuration for the same address. Status stays 0 until a download is
 * attempted, then becomes 1 on success or -1 on any exception.
 */
package com.zennotec.exchangeplatform.epclient.imp;

import com.zennotec.exchangeplatform.epclient.RecClient;
import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.FtpReceiveCaller;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.ReceiveCaller;
import com.zennotec.exchangeplatform.epclient.imp.base.BaseRecClient;
import com.zennotec.exchangeplatform.epclient.utils.FtpConfigUtil;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecClientFTPImp extends BaseRecClient implements RecClient {
	private static final Log logger = LogFactory
			.getLog(RecClientFTPImp.class);
	
	private int status = 0;
	private String lastErrorInfo = "";
	private EPClient client = null;

	public RecClientFTPImp(String sWSServer) {
		wsClient = new WebServiceClientImp(sWSServer);
		FtpConfigUtil.getInstance(sWSServer);
		
		try {
			// If the address is malformed, client stays null; later download calls then throw
			// inside their try blocks and end with status -1.
			client = new EPClient(ServiceAddress.valueOf(sWSServer));
		} catch (MalformedURLException e) {
			lastErrorInfo = String.format("the url[%s] is wrong", sWSServer);
			logger.error(lastErrorInfo, e);
		}
		
	}

	public void recFile(String taskId, String sLocalFileName) {
		try {
			File rf = new File(sLocalFileName);
			String fn = rf.getName();
			// A bare file name is resolved against the working directory, which becomes its parent.
			String fp = rf.getAbsoluteFile().getParentFile().getAbsolutePath();

			// The caller gets the directory and the bare name separately, so "out/a.dat" becomes
			// the absolute "out" directory plus the name "a.dat".
			ReceiveCaller caller = new ReceiveCaller(taskId, fp, fn);
			client.call(caller);
			status = 1;
		} catch (Exception e) {
			status = -1;
			lastErrorInfo = "FTP download error:" + taskId;
			logger.error(lastErrorInfo, e);
		}
	}

	/**
	 * Unlike recFile, this passes the local path unsplit and reports the outcome as a boolean as
	 * well as through status; nothing is rethrown despite the throws clause.
	 */
	@Override
	public boolean recFile1(String taskId, String sLocalFileName)
			throws Exception {
		try {
			FtpReceiveCaller caller = new FtpReceiveCaller(taskId,
					sLocalFileName);
			client.call(caller);
			status = 1;
		} catch (Exception e) {
			status = -1;
			lastErrorInfo = "FTP download error:" + taskId;
			logger.error(lastErrorInfo, e);
			return false;
		}
		return true;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getLastErrorInfo() {
		return lastErrorInfo;
	}

}
