/*
 * Contract for config stores: load from a file name or stream, write back the same two ways, read
 * and set values by key, and list keys.
 */
package com.zennotec.exchangeplatform.config;

import com.zennotec.exchangeplatform.config.common.ConfigType;
import com.zennotec.exchangeplatform.config.platform.AfterLoadCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public interface IConfigStore
{
	void setAfterLoadCallBack(AfterLoadCallBack callBack);
	
	ConfigType type();

    void load(String fileName) throws Exception;
    
	void load(InputStream is) throws Exception;

    void update(String fileName) throws Exception;
    
	void update(OutputStream os) throws Exception;

	Object get(String key);

	Object get(String key, Object defaultValue);

	void set(String key, Object value);
    
	/**
	 * The shown implementations copy each key of cs unless fc.contain(key) is true.
	 */
	void copy(IConfigStore cs, IFilterConfig fc);
	
    Set<String> keys();
}
