/*
 * Checks the central service by sending a heartbeat caller through the caller-client manager under
 * the fixed _CENTER_CLIENT key. Any exception becomes a single error line that points the user to
 * the center configuration.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.innerclient.HeatBeatCaller;

public class CenterConnectDetect extends AbstractDetect {

	@Override
	protected void detect() {
		try {
			HeatBeatCaller caller = new HeatBeatCaller(this.context);
			
			String key = "_CENTER_CLIENT";
			
			this.context.getCallerClientManager().call(key, caller);
			
			this.addResult("正常");
			
		} catch (Exception e) {
			e.printStackTrace();
			this.addResult("异常，请查看[配置管理]中[中心配置]是否正确");
		}
	}

	public String name() {
		return "中心服务连接";
	}

}
