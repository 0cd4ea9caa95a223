/*
 * Base class for the inner-client service callers. A subclass names its service in service(),
 * builds a request with getInCall(), adds data items, and sends the request with doCall() through
 * the given IServiceCall. createHeatBeatInfo() gathers the local ports, IP and web root, the
 * center heartbeat period and the center client's digest for callers that report to the center.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.platform.CenterConfig;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

/**
 * 抽象服务调用实现
 *
 */
public abstract class AbstractCaller implements ICaller {
	
	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
	
	public static String LOCAL_KEY = CommonConst.LOCAL_CENTER_NAME;
	
	public abstract ServiceSymbol service();
	
	protected OutCall doCall(IServiceCall isc, InCall in) throws Exception{
		OutCall out = isc.call(in);
		return out;
	}
	
	/**
	 * Each request gets a fresh InCall that is already tagged with the subclass's service symbol.
	 */
	protected InCall getInCall(){
		InCall in = new InCall();
		in.setService(service());
		return in;
	}
	
	protected HeatBeatInfo createHeatBeatInfo(PlatformContext context){
		DestConfig config = context.localConfig().getDestConfig();
		HeatBeatInfo hbi = new HeatBeatInfo();
		hbi.setHttpPort(config.getLocalHttpPort());
		hbi.setHttpsPort(config.getLocalHttpsPort());
		hbi.setIp(config.getLocalFtpIp());
		hbi.setName(context.getName());
		hbi.setWebRoot(config.getLocalWebRoot());
		
		CenterConfig cc = context.localConfig().getCenterConfig();
		hbi.setHeartBeat(cc.getCenterHeartbeatPeriod());
		
		// A client must already be registered under CENTER. Otherwise get returns null and the
		// next line throws a NullPointerException.
		String ck = CallerClientManager.CENTER;
		String digest = context.getCallerClientManager().get(ck).getDigest();
		hbi.setCenterDigest(digest);
		return hbi;
	}

}
