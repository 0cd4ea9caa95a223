/*
 * Sends a local file over the HTTP exchange channel and registers it for delivery. After an
 * existence check it obtains a server-assigned file name and the server's directory, and sends the
 * file there. Only on success does it call sendToReceiver, keeping the returned store id as
 * taskId.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpSendCaller extends AbstractClientCaller {

	public static final Log logger = LogFactory.getLog(HttpSendCaller.class);
	ExchangeClient client;
	private File localFile;
	private EPProtocol epProtocol;
	private String info;
	private int taskId;
	private String serverFileName;

	public HttpSendCaller(File localFile, EPProtocol epProtocol, String info) {
		this.localFile = localFile;
		this.epProtocol = epProtocol;
		this.info = info;
	}

	@Override
	public void call() throws Exception {

		URL url = HTTPUrlParse.parse(serviceAdress);
		client = new ExchangeClient(new NetAddress(url));
		// exists() is true for directories too, unlike the isFile check in the FTP sender.
		if (!localFile.exists()) {
			String error = "file not find" + localFile.getAbsolutePath();
			throw new FileNotFoundException(error);
		}
		serverFileName = getFileName();
		ServerInfo ftpInfo = getServerInfo();
		String serverFilePath = ftpInfo.getFtpDir();
		try {
			client.send(localFile, serverFileName, serverFilePath);
		} catch (Exception e) {
			throw new Exception("HTTP send file error", e);
		}
		taskId = sendToReceiver(epProtocol, localFile, serverFileName, info);
	}

	public int getTaskId() {
		return taskId;
	}

	public String getServerFileName() {
		return serverFileName;
	}

	@Override
	public String service() {
		return null;
	}
}
