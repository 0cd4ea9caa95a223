/*
 * Downloads a stored file over the HTTP exchange channel. It resolves the store id to a server
 * file name and reads the server directory from the server info. It then registers
 * ReceiveFileCallback to write the incoming data and asks the client to receive into
 * localFileName.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.service.unit.ServerInfo;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;

import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpReceiveCaller extends AbstractClientCaller {

	public static final Log logger = LogFactory.getLog(HttpReceiveCaller.class);
	ExchangeClient client;
	private String storeId;
	private String localFileName;

	public HttpReceiveCaller(String storeId, String localFileName) {
		this.storeId = storeId;
		this.localFileName = localFileName;
	}

	public void call() throws Exception {
		URL url = HTTPUrlParse.parse(serviceAdress);
		// Built before the try, so a bad URL or a client construction error propagates without the
		// receive-error log.
		client = new ExchangeClient(new NetAddress(url));
		try {
			String fileName = getDataServerFileName(storeId);
			if (StringUtils.isEmpty(fileName)) {
				// Checked before the server info is requested, so an empty lookup fails early.
				throw new Exception("file name is null:" + fileName);
			}
			ServerInfo ftpInfo = getServerInfo();
			String serverFilePath = ftpInfo.getFtpPath();
			client.getExchangeContext().setFeedBackReceiveFileHandlerCallback( new ReceiveFileCallback());
			client.receive(serverFilePath, fileName, localFileName);

		} catch (Exception e) {
			logger.error("receive file error:" + storeId, e);
			throw e;
		}
	}

	@Override
	public String service() {
		return null;
	}

}
