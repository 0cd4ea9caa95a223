/*
 * Dispatches an InCall to one of several IServiceCall implementations, chosen by the current
 * ServiceInterfaceType and kept in a concurrent map that the constructor fills. The constructor
 * builds the HTTP root URL once from the ServiceAddress and passes it, or the address itself, to
 * the remote callers, while the auto and default callers get the map itself. Before it delegates,
 * call attaches a ServiceCallInfo for remote types and stamps the request with service,
 * authentication, secret level and version items.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.common.DefalutServiceTable;
import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.exchangeplatform.service.common.ServiceMappingRelation;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

/**
 * 调用等服务的主入口
 *
 */
public class MainCallService implements IServiceCall{
	
	private ServiceAddress serviceAdress;
	
	/**
	 * Sent with every request as the _VERSION data item by setInnerInfo.
	 */
	public static final String version = "1.0";
	
	/**
	 * Looked up by service name in checkService to find the target and ext for each interface
	 * type.
	 */
	private DefalutServiceTable serviceTable = new DefalutServiceTable();
	
	/**
	 * Selects the caller that call uses; it starts as system_auto and can be changed with
	 * setServiceInterface between calls.
	 */
	private ServiceInterfaceType serviceInterfaceType = ServiceInterfaceType.system_auto;
	
	private Map<ServiceInterfaceType,IServiceCall> serviceCalls = new ConcurrentHashMap<ServiceInterfaceType,IServiceCall>();
	
	
	public MainCallService(ServiceAddress serviceAdress){
		this.serviceAdress = serviceAdress;
		String httpUrl = this.serviceAdress.getHttpUrl();
		
		// The auto and default callers hold a reference to this same map, so later add and remove
		// calls change the map they see.
		add(ServiceInterfaceType.system_auto,new AutoCallService(serviceCalls));
		add(ServiceInterfaceType.system_default,new DefaultCallService(serviceCalls)); 
		// web_service and base_service get separate WebServiceCallService instances on the same
		// root URL, each with its own Call cache.
		add(ServiceInterfaceType.web_service,new WebServiceCallService(httpUrl));      
		add(ServiceInterfaceType.base_service,new WebServiceCallService(httpUrl));
		add(ServiceInterfaceType.web_service_1_x,new S_1_X_CallService(httpUrl));       // WEB_1.x解决方案
		add(ServiceInterfaceType.exchange_service,new ExchangeCallService(serviceAdress));
	}
    
	
	@Override
	public OutCall call(InCall in) throws Exception {
		// Order matters: the ServiceCallInfo and inner items must be on the request before the
		// chosen caller reads it. A type with no registered caller, for example one dropped with
		// remove, raises an Exception that names the type.
		if (serviceCalls.containsKey(serviceInterfaceType)){
			IServiceCall serviceCall = serviceCalls.get(serviceInterfaceType);
			checkService(in,serviceInterfaceType,serviceCall);
			this.setInnerInfo(in);
			return serviceCall.call(in);
		}else{
			String msg = "Unsupport service interface [%s]";
			msg = String.format(msg, serviceInterfaceType.toString());
			throw new Exception(msg);
		}
	}
	
	/**
	 * Only the remote types get a ServiceCallInfo. For them the target and ext are read from the
	 * service's mapping entry of the type sit. The ext is copied through its JSON text.
	 */
	private void checkService(InCall in,ServiceInterfaceType sit,IServiceCall sc){
		switch (sit){
			case tcp_service: 
			case web_service:
			case base_service:
			case exchange_service: {
				ServiceMappingRelation smr = serviceTable.get(in.getService());
				ServiceInterface si = smr.getInterface(sit);
				ServiceCallInfo callInfo = new ServiceCallInfo();
				callInfo.setService(si.getTarget());
				callInfo.setExt(JSONObject.fromObject(si.getExt().toString()));
				in.setServiceInfo(callInfo);
			} break;
		}
	}
	
	/**
	 * Adds four data items under the reserved names _SERVICE, _AUTHENTICATION, _SECRETLEVEL and
	 * _VERSION, taken from the request's own fields plus the class version.
	 */
	private void setInnerInfo(InCall in){
		DataItem serviceItem = DataItem.valueOf(
				InnerDataSymbol._SERVICE.toString(), in.getService());
		in.putDataItem(serviceItem);
		
		DataItem authItem = DataItem.valueOf(
				InnerDataSymbol._AUTHENTICATION.toString(), in.getAuthentication());
		in.putDataItem(authItem);
		
		DataItem secretLevelItem = DataItem.valueOf(
				InnerDataSymbol._SECRETLEVEL.toString(), in.getSecretLevel());
		in.putDataItem(secretLevelItem);
		
		DataItem versionItem = DataItem.valueOf(
				InnerDataSymbol._VERSION.toString(), version);
		in.putDataItem(versionItem);
	}
	
	public void add(ServiceInterfaceType si,IServiceCall sc){
		this.serviceCalls.put(si, sc);
	}
	
	/**
	 * Returns null when no caller is registered for the type.
	 */
	public IServiceCall get(ServiceInterfaceType si){
		if (this.serviceCalls.containsKey(si))
			return this.serviceCalls.get(si);
		return null;
	}
	
	public void remove(ServiceInterfaceType si){
		if (this.serviceCalls.containsKey(si))
			this.serviceCalls.remove(si);
	}
	
	/**
	 * Returns a snapshot array of the registered types, so later add or remove calls don't change
	 * it.
	 */
	public Object[] ServiceInterfaces(){
		return this.serviceCalls.keySet().toArray();
	}
	
	public ServiceInterfaceType getServiceInterface() {
		return serviceInterfaceType;
	}

	public void setServiceInterface(ServiceInterfaceType serviceInterfaceType) {
		this.serviceInterfaceType = serviceInterfaceType;
	}


	public ServiceAddress getServiceAdress() {
		return serviceAdress;
	}
}
