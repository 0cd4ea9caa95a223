/*
 * Routes each InCall to one of the registered transports. It looks the service up in a service
 * table and tries that service's interfaces in priority order until one succeeds. synServiceInfo
 * refreshes the table by calling a lookup service over the base_service transport, at most about
 * once a minute after an earlier success. On any failure it switches to the built-in default
 * table. call always reads whichever table is current at that moment.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.common.DefalutServiceTable;
import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.exchangeplatform.service.common.ServiceMappingRelation;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.common.ServiceTable;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.util.Map;
import java.util.PriorityQueue;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**自动选举服务的caller
 * <p>
 *   调用时按服务表中的优先级依次尝试各服务接口，失败则降级（1->2->3->...）
 *   若所有接口都无法使用则抛出异常.如
 *   1    --->调用则成功
 *   1，2 --->调用成功
 *   1,2,3--->都无法连接抛出异常
 */
public class AutoCallService implements IServiceCall{
	private static final Log log = LogFactory.getLog(AutoCallService.class);
	
	protected ServiceTable serviceTable = new ServiceTable();
	private ServiceTable defaultServiceTable = new DefalutServiceTable();//默认服务
	
	/**可支持的调用，其中map内部的线程并非安全，子类可自行继承并安全操作*/
	private Map<ServiceInterfaceType, IServiceCall> serviceCalls;
	
	/**
	 * Set only after a remote load succeeds. A fallback to the defaults leaves it false, so the
	 * next call retries the load at once.
	 */
	protected boolean isServiceTableInit = false;
	
	/**
	 * Updated only when a refresh starts after an earlier success. The call right after the first
	 * load therefore refreshes once more before the one-minute gap applies.
	 */
	private long lastInitTime = 0;
	
	public AutoCallService(Map<ServiceInterfaceType, IServiceCall> serviceCalls) {
		this.serviceCalls = serviceCalls;
	}
	
	public void add(ServiceInterfaceType si,IServiceCall sc){
		serviceCalls.put(si, sc);
	}
	
	public OutCall call(InCall in)  throws Exception{
		//初始化服务列表
		synServiceInfo();
		
		//服务选取
		ServiceMappingRelation smr = serviceTable.get(in.getService());
		if(smr == null){
			String msg = "the service[%s] can not be found";
			msg = String.format(msg, in.getService());
			throw new Exception(msg);
		}
		PriorityQueue<ServiceInterface> q = smr.getPriorityInterfaces();
		while(!q.isEmpty()){
			ServiceInterface si = q.poll();
			// Interfaces whose type has no registered transport are skipped without logging, so a
			// table may list types this instance cannot use.
			if(!serviceCalls.containsKey(si.getServiceInterfaceType())) continue;
			//调用选取的service 获取其ex
			IServiceCall call = serviceCalls.get(si.getServiceInterfaceType());
			ServiceCallInfo callInfo = new ServiceCallInfo();
			callInfo.setService(si.getTarget());
			// The ext data is rebuilt from its string form, so each attempt gets its own JSON
			// object.
			callInfo.setExt(JSONObject.fromObject(si.getExt().toString()));
			in.setServiceInfo(callInfo);
			try{
				return call.call(in);
			}catch(Exception e){
				String msg = "service src[%s] target[%s] can not connect";
				msg = String.format(msg, smr.getSrc(),si.getTarget());
				log.error(msg, e);
			}
		}
		String msg = "can not call the service src[%s],because no service interface can be used !";
		msg = String.format(msg, smr.getSrc());
		throw new Exception(msg);
	}

	public synchronized void synServiceInfo() throws Exception{
		try {
			
			if(isServiceTableInit){
				long c = System.currentTimeMillis();
				long t = c - lastInitTime;
				// For example, a refresh started at time T skips every call before T+60000 ms and
				// runs again on the first call after that.
				if(t < 1000*60 ){
					return;
				}
				lastInitTime = c;
				//以下将同步服务信息
			}
			//base_service
			/**
			 * 获取base_service的服务列表
			 */
			InCall in = new InCall();
			in.setService(ServiceSymbol.base_get_sevice_info);
			ServiceMappingRelation smr = defaultServiceTable.get(in.getService());
			// The lookup is found in the default table under web_service but sent through the
			// base_service transport. A missing entry or transport throws and leads to the default
			// fallback.
			ServiceInterface si = smr.getInterface(ServiceInterfaceType.web_service);
			
			/**
			 * 设置调用信息
			 */
			ServiceCallInfo callInfo = new ServiceCallInfo();
			callInfo.setService(si.getTarget());
			callInfo.setExt(JSONObject.fromObject(si.getExt().toString()));
			in.setServiceInfo(callInfo);
			
			/**
			 * 封装
			 */
			IServiceCall call = serviceCalls.get(ServiceInterfaceType.base_service);
			OutCall out = call.call(in);
			String s = out.getString("O_SERVICE_INFO");
			ServiceTable t = ServiceTable.valueOf(s);
			serviceTable = t;
			isServiceTableInit = true;
		} catch (Exception e) {
			//如使用默认值，则中间一次使用默认值是有可能出现，无法获取最新的信息，导致目前使用的服务不在支持的服务表中。
			log.error("syn base service info", e);
			// The default table stays in use until a later refresh succeeds. After an earlier
			// success, that retry waits at least a minute.
			serviceTable = defaultServiceTable;
		}
	}
}
