/*
 * Holds the input a service receives: an opaque context object plus DataItems keyed by id. The
 * call's metadata (service, authentication, secret level, version, caller, interface) is read from
 * items named by InnerDataSymbol constants. Each of those getters returns null when its item is
 * absent.
 */
package com.zennotec.exchangeplatform.service.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InService extends AbstractDataItemFormat{

	private Object context;
	/**
	 * A later put with the same id replaces the earlier item.
	 */
	private Map<String, DataItem> params = new ConcurrentHashMap<String, DataItem>();
	
	public InService(){}
	
	public InService(Object context){
		this.context = context;
	}
	
	public void put(DataItem item){
		this.params.put(item.getId(), item);
	}
	
	public Object context(){
		return this.context;
	}

	public DataItem getDataItem(String key){
		if(this.params.containsKey(key)){
			return this.params.get(key);
		}
		return null;
	}
	
	public String getService(){
		return getString(InnerDataSymbol._SERVICE.toString(), null);
	}

	public String getAuthentication(){
		return getString(InnerDataSymbol._AUTHENTICATION.toString(), null);
	}
	
	public String getSecretLevel(){
		return getString(InnerDataSymbol._SECRETLEVEL.toString(), null);
	}
	
	public String getVersion(){
		return getString(InnerDataSymbol._VERSION.toString(), null);
	}
	
	public String getCaller(){
		return getString(InnerDataSymbol._CALLER_INFO.toString(), null);
	}
	
	public String getInterface(){
		return getString(InnerDataSymbol._SERVICE_INTERFACE.toString(), null);
	}

	public Map<String, DataItem> getDataItems() {
		return this.params;
	}
}
