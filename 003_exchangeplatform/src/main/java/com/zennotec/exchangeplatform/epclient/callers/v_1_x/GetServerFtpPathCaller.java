/*
 * Asks the console service for the server's FTP path and keeps the returned string for
 * getFtpPath(). call() must run first, otherwise the getter returns null.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class GetServerFtpPathCaller extends AbstractClientCaller{

	@Override
	public String service() {
		return EPConsoleServiceSymbol_1_X.get_ftp_path.toString();
	}

	@Override
	public void call() throws Exception {

		String ftpPath = "";
		try {
			InCall call = getInCall();
			call.setService(service());
			OutCall out = this.callService.call(call);
			ftpPath = out.getString("O_SERVICE_INFO");
		} catch (Exception e) {
			throw e;
		}
		// The field is set only after a successful reply, because the catch rethrows; a failed
		// call leaves any earlier path in place.
		this.ftpPath = ftpPath;
	}

	private String ftpPath;

	public String getFtpPath() {
		return ftpPath;
	}
}
