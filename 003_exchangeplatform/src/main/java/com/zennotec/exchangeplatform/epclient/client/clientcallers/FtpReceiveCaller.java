/*
 * Downloads a stored file over FTP. The store id is resolved to a server file name, the FTP host,
 * port and credentials come from the server info, and the file is fetched to localFileName. An
 * empty resolved name fails before any connection is opened; on a failure inside the transfer the
 * error is logged, the client disconnected and the exception rethrown.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.service.unit.ServerInfo;
import com.zennotec.massdatatranfer.ftp.MDTClient;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FtpReceiveCaller extends AbstractClientCaller {

	public static final Log logger = LogFactory.getLog(FtpReceiveCaller.class);


	private String storeId;
	private String localFileName;

	public FtpReceiveCaller(String storeId, String localFileName) {
		this.storeId = storeId;
		this.localFileName = localFileName;
	}

	 public void call() throws Exception {
		String serverFileName = getDataServerFileName(storeId);
		 if (StringUtils.isEmpty(serverFileName)) {
		      throw new Exception("get file name error.taskId:" + storeId );
		      }
		ServerInfo ftpInfo = getServerInfo();
		String ip = ftpInfo.getFtpIp();
		Integer port = ftpInfo.getFtpPort();
		String user = ftpInfo.getFtpUser();
		String password = ftpInfo.getFtpPassword();
		MDTClient client = null;
		// The local path is used as given; no parent directory is created for it here.
		File localFile = new File(localFileName);
		try {
			client = new MDTClient(ip, port, user, password);
			if (!client.downloadFile(localFile,serverFileName)) {
				client.disconnect();
				throw new Exception("FTP download error:" + storeId);
			}
			client.disconnect();
		} catch (Exception e) {
			logger.error(e);
			if (client != null) {
				client.disconnect();
			}
			throw e;
		}
	}

	@Override
	public String service() {
		return null;
	}

}
