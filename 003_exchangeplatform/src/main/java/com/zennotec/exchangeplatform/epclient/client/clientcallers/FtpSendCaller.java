/*
 * Uploads a local file over FTP and then registers it for delivery. call() checks that the file
 * exists, then uploadFile fetches the FTP settings and a fresh server file name and uploads under
 * that name. sendToReceiver then records the transfer, and its store id becomes taskId.
 * serverFileName is set only inside uploadFile, so the upload must come before registration.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;
import com.zennotec.massdatatranfer.ftp.MDTClient;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FtpSendCaller extends AbstractClientCaller {
	public static final Log logger = LogFactory.getLog(FtpSendCaller.class);


	private File localFile;
	private EPProtocol epProtocol;
	private String info;
	private String serverFileName;

	private int taskId;

	 /**
	  * Holds the message of the last failure this caller raised, readable through getErrorInfo
	  * after call() throws.
	  */
	 String errorInfo;

	public FtpSendCaller(File localFile, EPProtocol epProtocol, String info) {
		this.localFile = localFile;
		this.epProtocol = epProtocol;
		this.info = info;

	}

	@Override
	public void call() throws Exception {
		checkFileExist(localFile);
		uploadFile(localFile);
		taskId = sendToReceiver(epProtocol, localFile, serverFileName, info);


	}

	private void uploadFile(File localFile) throws Exception {
		MDTClient client = null;
		ServerInfo ftpInfo = null;
		try {
			ftpInfo = getServerInfo();
			String ip = ftpInfo.getFtpIp();
			Integer port = ftpInfo.getFtpPort();
			String user = ftpInfo.getFtpUser();
			String password = ftpInfo.getFtpPassword();
			serverFileName = getFileName();
			logger.info("start FTP upload ...:" + localFile.getAbsolutePath());
			client = new MDTClient(ip, port, user, password);
			if (!client.uploadFile(localFile, serverFileName)) {
				client.disconnect();
				errorInfo="FTP upload error！";
				logger.error(errorInfo);
				throw new Exception(errorInfo);
			}
			logger.info("FTP upload file success :" + localFile.getAbsolutePath());
			client.disconnect();
		} catch (RuntimeException e) {
			if (client != null) {
				client.disconnect();
			}
			errorInfo="connect FTP error！";
			logger.error(errorInfo, e);
			throw new Exception(errorInfo, e);
		}
	}

	/**
	 * isFile is false for directories as well as missing paths, so both are rejected.
	 */
	private void checkFileExist(File localName) throws FileNotFoundException {
		if (!localName.isFile()) {
			errorInfo = "file not exist:" + localName;
			throw new FileNotFoundException(errorInfo);
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getServerFileName() {
		return serverFileName;
	}

	@Override
	public String service() {
		return null;
	}

}
