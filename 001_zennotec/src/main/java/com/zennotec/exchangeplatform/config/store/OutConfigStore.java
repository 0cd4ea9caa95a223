/*
 * Typed facade over another IConfigStore that forwards every IConfigStore call unchanged. Its
 * extra getters and setters convert between stored strings and int, long, boolean, Date and
 * JSONObject, and the setters store the value's string form. A getter without a default throws a
 * NullPointerException on a missing key. For numbers, dates and JSON it also throws on text it
 * cannot parse. A getter with a default returns that default in these cases instead.
 */
package com.zennotec.exchangeplatform.config.store;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.IFilterConfig;
import com.zennotec.exchangeplatform.config.common.ConfigType;
import com.zennotec.exchangeplatform.config.platform.AfterLoadCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import net.sf.json.JSONObject;

public class OutConfigStore implements IConfigStore
{

	IConfigStore config = null;

	public void setAfterLoadCallBack(AfterLoadCallBack callBack)
	{
		config.setAfterLoadCallBack(callBack);
	}

	public OutConfigStore(IConfigStore config)
	{
		this.config = config;
	}

	public Object get(String key)
	{
		return config.get(key);
	}

	public Object get(String key, Object defaultValue)
	{
		return config.get(key, defaultValue);
	}

	public void load(String fileName) throws Exception
	{
		config.load(fileName);
	}

	public void load(InputStream is) throws Exception
	{
		config.load(is);
	}

	public void set(String key, Object value)
	{
		config.set(key, value);
	}

	public ConfigType type()
	{
		return config.type();
	}

	public void update(String fileName) throws Exception
	{
		config.update(fileName);
	}

	public void update(OutputStream os) throws Exception
	{
		config.update(os);
	}

	public void setInt(String key, int value)
	{
		// Storing the string form matters for XmlConfigStore, whose buildDocument writes only
		// String and List values; for example, 42 is stored as "42".
		config.set(key, String.valueOf(value));
	}

	public int getInt(String key)
	{
		Object value = config.get(key);
		// Integer.valueOf throws NumberFormatException for text like "12a" or "3000000000", which
		// is beyond int range.
		return Integer.valueOf(value.toString());
	}

	public int getInt(String key, int defaultValue)
	{
		try
		{
			Object value = config.get(key);
			if (value == null)
			{
				return defaultValue;
			}
			return Integer.valueOf(value.toString());
		} catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public void setString(String key, String value)
	{
		config.set(key, value);
	}

	public String getString(String key)
	{
		Object value = config.get(key);
		return value.toString();
	}

	public String getString(String key, String defaultValue)
	{
		Object value = config.get(key);
		if (value == null)
		{
			return defaultValue;
		}
		return value.toString();
	}

	public void setBoolean(String key, boolean value)
	{
		config.set(key, String.valueOf(value));
	}

	public boolean getBoolean(String key)
	{
		Object value = config.get(key);
		// Boolean.valueOf never fails: any text other than "true" in any case gives false, so
		// "yes" reads as false.
		return Boolean.valueOf(value.toString());
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		try
		{
			Object value = config.get(key);
			if (value == null)
			{
				return defaultValue;
			}
			return Boolean.valueOf(value.toString());
		} catch (Exception e)
		{
			return defaultValue;
		}
	}

	public void setLong(String key, long value)
	{
		config.set(key, String.valueOf(value));
	}

	public long getLong(String key)
	{
		Object value = config.get(key);
		return Long.valueOf(value.toString());
	}

	public long getLong(String key, long defaultValue)
	{
		try
		{
			Object value = config.get(key);
			if (value == null)
			{
				return defaultValue;
			}
			return Long.valueOf(value.toString());
		} catch (Exception e)
		{
			return defaultValue;
		}
	}

	public Date getDate(String key)
	{
		Object value = config.get(key);
		// A fresh formatter per call means no SimpleDateFormat, which is not thread-safe, is
		// shared between callers. The stored text must match yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat time = new SimpleDateFormat(
				CommonConst.DATE_TIME_FORMATE_EN);
		try
		{
			return time.parse(value.toString());
		} catch (ParseException e)
		{
			// ParseException is checked, so it is wrapped in an unchecked RuntimeException and the
			// method needs no throws clause.
			throw new RuntimeException(e);
		}
	}

	public void setDate(String key, Date value)
	{
		// A null date is stored as "". getDate(key, d) then fails to parse it and returns d.
		if (value == null)
		{
			config.set(key, "");
		} else
		{
			SimpleDateFormat time = new SimpleDateFormat(
					CommonConst.DATE_TIME_FORMATE_EN);
			config.set(key, time.format(value));
		}
	}

	public Date getDate(String key, Date defaultValue)
	{
		Object value = config.get(key);
		SimpleDateFormat time = new SimpleDateFormat(
				CommonConst.DATE_TIME_FORMATE_EN);
		try
		{
			return time.parse(value.toString());
		} catch (Exception e)
		{
			return defaultValue;
		}
	}

	public void setJson(String key, JSONObject value)
	{
		// The JSON text form is stored, and getJson parses it back with JSONObject.fromObject.
		config.set(key, value.toString());
	}

	public JSONObject getJson(String key)
	{
		Object value = config.get(key);
		return JSONObject.fromObject(value.toString());
	}

	public JSONObject getJson(String key, JSONObject defaultValue)
	{
		Object value = config.get(key);
		try
		{
			return JSONObject.fromObject(value.toString());
		} catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public void copy(IConfigStore cs, IFilterConfig fc)
	{
		config.copy(cs, fc);
	}
	
	public Set<String> keys()
	{
	    return config.keys();
	}
}
