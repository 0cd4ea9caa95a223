/*
 * Reports this node to the center. It sends the node's heartbeat info and the local status center,
 * both as JSON, to the update-status service in a single request.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.StatusCenterManager;
import com.zennotec.exchangeplatform.status.StatusSetUtils;

import net.sf.json.JSONObject;

/**
 * 独立执行端更新中心服务端状态信息
 *
 */
public class UpdateStatusCaller extends AbstractCaller {
	
	public static String IN_STATUS = "I_STATUS";
	
	public static String IN_HEART_BEAT = "I_HEART_BEAT";
	
	private PlatformContext context;
	
	public UpdateStatusCaller(PlatformContext context){
		this.context = context;
	}

	@Override
	public ServiceSymbol service() {
		return ServiceSymbol.center_update_status;
	}

	@Override
	public void call(IServiceCall isc) throws Exception {
		// This is the same heartbeat payload that HeatBeatCaller sends, so the center receives the
		// node's address and digest along with the status.
		HeatBeatInfo hbi = createHeatBeatInfo(context);
		JSONObject json = JSONObject.fromObject(hbi);
		DataItem di = DataItem.valueOf(IN_HEART_BEAT, json);
		
		// The status comes from the status center registered under LOCAL_KEY, which is the local
		// center name constant.
		StatusCenterManager scm = context.getStatusCenterManager();
		IStatusCenter sc = scm.getStatusCenter(LOCAL_KEY);
		JSONObject status = StatusSetUtils.statusSetToJson(sc);
		DataItem statusData = DataItem.valueOf(IN_STATUS, status);
		InCall in = getInCall();
		in.putDataItem(di);
		in.putDataItem(statusData);
		
		// The reply is discarded, so only an exception signals failure.
		doCall(isc, in);
		
	}

	
}
