/*
 * Properties-file store backed by Ant's LayoutPreservingProperties, which keeps the layout of the
 * loaded file when it is written back. Loading and writing by file name go through a
 * TransationConfigStore wrapped around this instance. That wrapper opens the transactional file
 * stream and then calls back into load(InputStream) or update(OutputStream).
 */
package com.zennotec.exchangeplatform.config.store;

import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.IFilterConfig;
import com.zennotec.exchangeplatform.config.common.ConfigType;
import com.zennotec.exchangeplatform.config.platform.AfterLoadCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.util.LayoutPreservingProperties;

public class KeyValueConfigStore implements IConfigStore
{
	private static final Log log = LogFactory.getLog(KeyValueConfigStore.class);

	LayoutPreservingProperties properties = new LayoutPreservingProperties();

	protected AfterLoadCallBack afterLoadCallBack = null;

	public KeyValueConfigStore()
	{
		// Building the wrapper here lets load(String) and update(String) work with no extra setup;
		// the wrapper sends its stream calls back to this object.
		transationConfigStore = new TransationConfigStore(this);
	}

	public void load(String fileName) throws Exception
	{
		transationConfigStore.load(fileName);
	}

	public void load(InputStream is) throws Exception
	{
		// Clearing first drops keys that are absent from the new input, so the after-load callback
		// sees only the freshly loaded values.
		properties.clear();
		properties.load(is);
		if (afterLoadCallBack != null)
		{
			afterLoadCallBack.init();
		}
	}

	public ConfigType type()
	{
		return ConfigType.keyValue;
	}

	protected IConfigStore transationConfigStore = null;

	public void update(String fileName) throws Exception
	{
		transationConfigStore.update(fileName);
	}

	public void update(OutputStream os) throws Exception
	{
		properties.store(os, null);
	}

	public Object get(String key)
	{
		return get(key, null);
	}

	public Object get(String key, Object defaultValue)
	{
		if (properties.containsKey(key))
		{
			return properties.get(key);
		} else
		{
			return defaultValue;
		}
	}

	public void set(String key, Object value)
	{
		// value must not be null, because its toString() is what gets stored; for example, an
		// Integer 5 becomes "5".
		properties.setProperty(key, value.toString());
	}

	public void setAfterLoadCallBack(AfterLoadCallBack callBack)
	{
		this.afterLoadCallBack = callBack;
	}

	public void copy(IConfigStore cs, IFilterConfig fc)
	{
		Set<String> keys = cs.keys();
		String msg = null;
		for (String key : keys)
		{
			if (!fc.contain(key))
			{
				// The value is put exactly as cs.get returns it, without converting it to a String
				// as set does.
				properties.put(key, cs.get(key));
			} else
			{
				msg = "Filter config [%s] value [%s]";
				msg = String.format(msg, key, cs.get(key).toString());
				log.info(msg);
			}
		}
	}
	
    public Set<String> keys()
    {
        Set<String> set = new HashSet<String>();
        Set<Object> setObj = properties.keySet();
        for (Object obj : setObj)
        {
            set.add(obj.toString());
        }

        return set;
    }
}
