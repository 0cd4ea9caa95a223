/*
 * Fetches the server's description through get_server_info and parses the O_SERVICE_INFO string as
 * a JSON object into a ServerInfo. getServerInfo() then returns that object. The getter overrides
 * the base class and returns null until call() has succeeded.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_2_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;

import net.sf.json.JSONObject;

public class GetServerInfoCaller extends AbstractClientCaller {

	@Override
	public String service() {
		return ServiceSymbol.get_server_info.toString();
	}

	@Override
	public void call() throws Exception {
		String str = null;
		InCall call = getInCall();
		call.setService(service());
		OutCall out = this.callService.call(call);
		str = out.getString("O_SERVICE_INFO");
		 this.serverInfo = ServerInfo.valueOf(JSONObject.fromObject(str));
	}
	  private ServerInfo serverInfo;

	@Override
	public ServerInfo getServerInfo() {
		return this.serverInfo;
	}
}
