/*
 * Describes a service call: the service name, authentication and secret-level strings, a
 * ServiceCallInfo, and parameters stored as DataItems keyed by id. The inherited typed getters
 * read those parameters by name.
 */
package com.zennotec.exchangeplatform.service.io;

import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InCall extends AbstractDataItemFormat{

	private String service;
	private String authentication;
	private String secretLevel;
	private ServiceCallInfo serviceInfo = new ServiceCallInfo();
	/**
	 * Keyed by DataItem id, so putting a second item with the same id replaces the first, and a
	 * null id throws NullPointerException. getDataItems hands out this live map, so changes made
	 * through it alter the call's parameters.
	 */
	private Map<String, DataItem> params = new ConcurrentHashMap<String, DataItem>();
	
	public void putDataItem(DataItem item){
		this.params.put(item.getId(), item);
	}
	
	public void removeDataItem(String key){
		if(this.params.containsKey(key)){
			this.params.remove(key);
		}
	}
	
	public DataItem getDataItem(String key){
		if(this.params.containsKey(key)){
			return this.params.get(key);
		}else{
			return null;
		}
	}
	
	public int dataItemSize(){
		return this.params.size();
	}
	
	public Map<String, DataItem> getDataItems(){
		return this.params;
	}
	
	public String getService() {
		return service;
	}
	
	public ServiceSymbol serviceSymbol(){
		return ServiceSymbol.valueOf(this.service);
	}
	
	public void setService(String service) {
		this.service = service;
	}
	
	/**
	 * Stores the symbol's toString text, the same string serviceSymbol later passes to
	 * ServiceSymbol.valueOf.
	 */
	public void setService(ServiceSymbol serviceSymbol) {
		this.service = serviceSymbol.toString();
	}

	public ServiceCallInfo getServiceInfo() {
		return serviceInfo;
	}
	
	public void setServiceInfo(ServiceCallInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getSecretLevel() {
		return secretLevel;
	}

	public void setSecretLevel(String secretLevel) {
		this.secretLevel = secretLevel;
	}
}
