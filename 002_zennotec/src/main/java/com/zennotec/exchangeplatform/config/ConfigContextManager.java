/*
 * Keeps ConfigContext objects in a map keyed by name, with the key held in localhost naming this
 * node's own context. Unknown keys give null on lookup, removing an unknown key does nothing, and
 * adding an existing key replaces its context.
 */
package com.zennotec.exchangeplatform.config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigContextManager {
	/**
	 * localhost is a public mutable static, so reassigning it changes which entry localContext
	 * looks up.
	 */
	public static String localhost = "localhost";

	private Map<String, ConfigContext> configContextMap = new ConcurrentHashMap<String, ConfigContext>();
	public ConfigContextManager() {
	}
	public Map<String, ConfigContext> getConfigCenterMap() {
		return configContextMap;
	}
	/**
	 * After this call the manager uses the caller's map object itself.
	 */
	public void setConfigContextMap(Map<String, ConfigContext> configContextMap) {
		this.configContextMap = configContextMap;
	}

	public ConfigContext getConfigContext( String key) {
		if(configContextMap.containsKey(key)){
			return configContextMap.get(key);
		}
		return null;
	}

	public void removeConfigContext( String key) {
		if(configContextMap.containsKey(key)){
			configContextMap.remove(key);
		}
	}
	
	public void addConfigContext(String key, ConfigContext configContext){
		configContextMap.put(key, configContext);
	}
	
	public Set<String> keys() {
		return configContextMap.keySet();
	}

	public int count() {
		return configContextMap.size();
	}

	public void clear() {
		configContextMap.clear();
	}
	public ConfigContext localContext(){
		return getConfigContext(localhost);
	}
	
}
