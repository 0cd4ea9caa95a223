/*
 * Sends a heartbeat. It builds the local HeatBeatInfo, serializes it to JSON as the I_HEART_BEAT
 * item, and calls the heart_beat service, ignoring the reply.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;

import net.sf.json.JSONObject;

/**
 * 心跳调用
 *
 */
public class HeatBeatCaller extends AbstractCaller {
	
	public static String IN_HEART_BEAT = "I_HEART_BEAT";

	private PlatformContext context;
	
	public HeatBeatCaller(PlatformContext context){
		super();
		this.context = context;
	}
	@Override
	public void call(IServiceCall isc) throws Exception {
		// The info is built fresh on every call, so changes in local config or in the center
		// client's digest appear in the next heartbeat.
		HeatBeatInfo hbi = createHeatBeatInfo(context);
		JSONObject json = JSONObject.fromObject(hbi);
		DataItem di = DataItem.valueOf(IN_HEART_BEAT, json);
		InCall in = getInCall();
		in.putDataItem(di);
		doCall(isc, in);
		
	}

	@Override
	public ServiceSymbol service() {
		return ServiceSymbol.heart_beat;
	}

	
}
