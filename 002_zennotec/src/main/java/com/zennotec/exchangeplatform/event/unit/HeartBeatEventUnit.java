/*
 * On each heartbeat event, first clears the statistics manager when it reports that it can be
 * cleared. Then, if the center client is enabled in config, it calls a new HeatBeatCaller through
 * the caller client manager under the key "_CENTER_CLIENT". A failure while clearing statistics is
 * printed and does not prevent the center call.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.innerclient.HeatBeatCaller;

public class HeartBeatEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent e) throws Exception {
		try {
			if (c.getStatisticsManager().isCanClear()) {
				c.getStatisticsManager().clear();
			}
		}catch (Exception er){
			er.printStackTrace();
		}
		if (c.localConfig().getCenterConfig().getCenterClientOpen()) {
			HeatBeatCaller caller = new HeatBeatCaller(c);
			String key = "_CENTER_CLIENT";
			c.getCallerClientManager().call(key, caller);
		}
	}

	@Override
	public int id() {
		return EPEventID.HEART_BEAT;
	}
}
