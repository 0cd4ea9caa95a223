/*
 * Map-backed base for stores that keeps values in a ConcurrentHashMap keyed by string. That map
 * rejects null keys and values, so get and set map a null key to the fixed key "-NULL-", and set
 * stores a null value as the empty string. For example, set(k, null) followed by get(k) returns
 * "".
 */
package com.zennotec.exchangeplatform.config.store;

import com.zennotec.exchangeplatform.config.IConfigStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseConfigStore implements IConfigStore
{
	protected Map<String, Object> configMap = new ConcurrentHashMap<String, Object>();

	public Object get(String key)
	{
		return get(key, null);
	}

	public Object get(String key, Object defaultValue)
	{
		String k = key;
		if (k == null)
		{
			k = "-NULL-";
		}

		if (configMap.containsKey(k))
		{
			return configMap.get(k);
		} else
		{
			return defaultValue;
		}
	}

	public void cloneConfigToMap(Map<String, Object> map)
	{
		map.putAll(configMap);
	}

	public void set(String key, Object value)
	{
		String k = key;
		Object o = value;
		if (k == null)
		{
			k = "-NULL-";
		}
		if (o == null)
		{
			o = "";
		}
		if (o instanceof String)
		{
			configMap.put(k, o.toString());
		} else
		{
			configMap.put(k, o);
		}
	}
}
