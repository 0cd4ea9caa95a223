/*
 * Holds a service's results as DataItems keyed by id, plus an optional exception.
 */
package com.zennotec.exchangeplatform.service.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OutService extends AbstractDataItemFormat{

	/**
	 * Stored for the caller to inspect; nothing here throws it, and it stays null unless
	 * setException is called.
	 */
	private Exception exception;
	/**
	 * getDataItems returns this live map, so edits made through it change the results.
	 */
	private Map<String, DataItem> returns = new ConcurrentHashMap<String, DataItem>();
	
	public void putDataItem(DataItem item){
		this.returns.put(item.getId(), item);
	}
	
	public void removeDataItem(String key){
		if(this.returns.containsKey(key)){
			this.returns.remove(key);
		}
	}

	public DataItem getDataItem(String key){
		if(this.returns.containsKey(key)){
			return this.returns.get(key);
		}else{
			return null;
		}
	}
	
	public int dataItemSize(){
		return this.returns.size();
	}
	
	public Map<String, DataItem> getDataItems(){
		return this.returns;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
