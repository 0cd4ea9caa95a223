/*
 * Registers this client with the platform by sending its name, IP, port, thread-pool size and a
 * new-connection flag to the client_regist service as one JSON data item. These settings are read
 * from the ServerContext when call() runs, not at construction.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_2_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.epclient.server.ServerContext;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistClientCaller extends AbstractClientCaller {
	private static final Log log = LogFactory.getLog(RegistClientCaller.class);
	private ServerContext context;
	private boolean newConnect;

	public RegistClientCaller(ServerContext context, boolean newConnect) {
		this.context = context;
		this.newConnect = newConnect;
	}

	@Override
	public void call() throws Exception {
		JSONObject param = new JSONObject();
		Boolean result = false;
		// 组装参数
		param.put("clientName", this.context.getReciver());
		param.put("clientIp", this.context.getClientIP());
		// getClientPort() is unboxed, so the port must be set in the context before registering.
		param.put("clientPort", this.context.getClientPort().intValue());
		param.put("threadNum", this.context.getThreadPoolNum());
		param.put("newConnect", this.newConnect);
		InCall call = getInCall();
		call.setService(ServiceSymbol.client_regist.toString());
		DataItem registInfo = DataItem.valueOf("I_CLIENT_REGIST_INFO", param);
		call.putDataItem(registInfo);
		try {
			OutCall out = this.callService.call(call);
			 result = out.getBoolean("O_RESULT");
		} catch (Exception e) {
			// Any failure of the remote call is replaced by one fixed message, so its cause is not
			// passed on.
			throw new Exception("regist client error, waiting next regist;");
		}
		// A false or null O_RESULT neither logs nor throws; only a true result is logged.
		if ((null != result) && result.booleanValue()) {
			log.info("regist client success");
		}
	}

	@Override
	public String service() {
		// Returns a fixed label rather than a service symbol; the request itself goes to
		// client_regist.
		return "RegistClientCaller";
	}
}
