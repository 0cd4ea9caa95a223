/*
 * Defines a configuration center: named config stores loaded or written back singly or all at
 * once, plus the key set, outside stores and the work directory.
 */
package com.zennotec.exchangeplatform.config;

import com.zennotec.exchangeplatform.config.store.OutConfigStore;

import java.util.Set;

public interface IConfigCenter {

	public String getKey();
	
	public IConfigStore getConfig(String config);
	
	public void loadConfig(String config) throws Exception;
	
	public void updateConfig(String config) throws Exception;
	
	public void loadAll() throws Exception;
	
	public void updateAll() throws Exception;
	
	public Set<String> keys();
	
	public OutConfigStore getOutConfig(String key);
	
	public WorkDirectory getWorkDirectory();
}
