/*
 * Holds the results returned from a call as DataItems keyed by id; a later put with the same id
 * replaces the earlier one.
 */
package com.zennotec.exchangeplatform.service.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OutCall extends AbstractDataItemFormat{

	private Map<String, DataItem> returns = new ConcurrentHashMap<String, DataItem>();
	
	public DataItem getDataItem(String key){
		if(this.returns.containsKey(key)){
			return this.returns.get(key);
		}else{
			return null;
		}
	}
	
	public void put(DataItem item){
		this.returns.put(item.getId(), item);
	}
	
	public Map<String, DataItem> getDataItems(){
		return this.returns;
	}
}
