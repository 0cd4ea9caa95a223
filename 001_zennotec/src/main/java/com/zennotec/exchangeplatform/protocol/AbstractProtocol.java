/*
 * Wraps a JSON object as a key-value store with typed getters and a put method. The one-argument
 * getters delegate straight to the JSON object, while the two-argument getters return the default
 * when the key is absent.
 */
package com.zennotec.exchangeplatform.protocol;

import net.sf.json.JSONObject;

public abstract class AbstractProtocol {
	protected JSONObject value = new JSONObject();

	public boolean getBoolean(String key) {
		return value.getBoolean(key);
	}
	public boolean getBoolean(String key,boolean defaultValue) {
		// Only an absent key yields the default. A key that is present but holds an unconvertible
		// value still goes to the JSON getter.
		if(value.containsKey(key)) return value.getBoolean(key);;
		return defaultValue;
	}
	public int getInt(String key) {
		return value.getInt(key);
	}
	public int getInt(String key,int defaultValue) {
		if(value.containsKey(key)) return value.getInt(key);
		return defaultValue;
	}
	public long getLong(String key) {
		return value.getLong(key);
	}
	public long getLong(String key,long defaultValue) {
		if(value.containsKey(key)) return value.getLong(key);;
		return defaultValue;
	}
	public String getString(String key) {
		return value.getString(key);
	}
	public String getString(String key,String defaultValue) {
		if(value.containsKey(key)) return value.getString(key);;
		return defaultValue;
	}
	
	public void put(String key, Object o) {
		value.put(key, o);
	}

}
