/*
 * Checks the local HTTP service by pointing an ExchangeClient at the distributeService path under
 * the configured web root and asking whether it can connect.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;

public class HttpConnectDetect extends AbstractDetect {

	public String name() {
		return "HTTP连接检测";
	}

	@Override
	protected void detect() {
		NetAddress netAdrHttp = new NetAddress();
		DestConfig dc = this.destConfig();
		// The host comes from the local FTP IP setting. A non-numeric HTTP port makes
		// Integer.valueOf throw before any connection is attempted.
		netAdrHttp.setHost(dc.getLocalFtpIp());
		netAdrHttp.setPort(Integer.valueOf(dc.getLocalHttpPort()));
		// A web root of /ex, for example, gives the path /ex/distributeService?.
		netAdrHttp.setPath(dc.getLocalWebRoot() + "/distributeService?");
		netAdrHttp.setProtocol("http");
		ExchangeClient client = null;
		client = new ExchangeClient(netAdrHttp);
		client.setExchangeContext(this.context.getExchangeContext());
		
		if (client.isConnectAble()) {
			this.addResult("正常");
		} else {
			this.addResult("异常,将无法提供以http为传输方式的服务,请检查[ftp/http配置]中[本地配置]的服务器http端口是否正常");
		}
	}

}
