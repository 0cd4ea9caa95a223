/*
 * Checks whether the local FTP server named in the destination config accepts a connection and
 * login, and records a normal or abnormal result through addResult. detect connects a new
 * FTPClient, logs in, switches to passive binary mode with the context's buffer size and changes
 * to the root directory. Any exception along the way gives the abnormal result.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.config.platform.DestConfig;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class ftpConnectDetect extends AbstractDetect {
	@Override
	public String name() {
		return "FTP连接检测";
	}

	@Override
	protected void detect() {
		FTPClient localFtpClient = new FTPClient();
		try {
			DestConfig dc = this.destConfig();
			localFtpClient.connect(dc.getLocalFtpIp(), Integer.valueOf(dc.getLocalFtpPort()));
			if (!localFtpClient.login(dc.getLocalFtpUser(), dc.getLocalFtpPassword())) {
				// A refused login comes back as false rather than an exception, so it is turned
				// into one to reach the abnormal branch.
				throw new IOException("FTP login failed");
			}
			localFtpClient.enterLocalPassiveMode();
			localFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
			localFtpClient.setBufferSize(this.context.getExchangeContext().getBufferSize());
			localFtpClient.changeWorkingDirectory(new String("/".getBytes(), "ISO-8859-1"));
			addResult("正常");
		} catch (Exception e) {
			addResult("异常，请检查[ftp/http配置]中[本地配置]的服务器FTP信息是否正确");
			e.printStackTrace();
		} finally {
			if (localFtpClient.isConnected()) 
			{
				// Logout and disconnect sit in separate try blocks, so disconnect still runs when
				// logout throws.
				try {
					localFtpClient.logout();
				} catch (IOException e) {
				}
				try {
					localFtpClient.disconnect();
				} catch (IOException e) {
				}
			}
		}
	}
}
