/*
 * Gives typed read access to a set of DataItems that a subclass supplies through getDataItem. Each
 * getter fetches the raw value and casts it or converts it from its toString form. The
 * two-argument forms fall back to a default, but the failures they cover differ: some catch any
 * exception, while others handle only a missing key.
 */
package com.zennotec.exchangeplatform.service.io;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public abstract class AbstractDataItemFormat {

	public abstract DataItem getDataItem(String key);
	public abstract Map<String, DataItem> getDataItems();
	
	/**
	 * Returns null both when the key is absent and when the item's value is null, so callers can't
	 * tell the two apart.
	 */
	private Object getDataItemValue(String key){ 
		DataItem item = getDataItem(key);
		if(item != null){
			Object obj = item.getValue();
			return obj;
		}
		return null;
	}
	
	// Binary Parame Load
	public byte[] getByteArray(String key){		
		// Returns null for a missing key, because casting null succeeds, and throws
		// ClassCastException if the value isn't a byte array.
		Object value = getDataItemValue(key);	
		return (byte[])value;
	}
	
	// Binary Parame Load
	public byte[] getByteArray(String key, byte[] defaultValue){
		// Only a value that isn't a byte array reaches the catch; a missing key still returns
		// null, not the default.
		try{
			Object value = getDataItemValue(key);	
			byte[] data = (byte[])value;
			return data;
		}catch(Exception e){
			return defaultValue;
		}
	}

	// Integer Parame Load
	public int getInt(String key){		
		Object value = getDataItemValue(key);
		// A missing key throws NullPointerException here. An Integer item gives the text "12" and
		// returns 12, while a Long beyond the int range throws NumberFormatException.
		return Integer.valueOf(value.toString());
	}
	
	// Integer Parame Load
	public int getInt(String key, int defaultValue){
		Object value = getDataItemValue(key);
		// Both a missing key (null.toString inside the try) and a non-numeric value fall back to
		// the default.
		try{
			return Integer.valueOf(value.toString());
		}catch(Exception e){
			return defaultValue;
		}
	}
	
	// String Parame Load
	public String getString(String key){
		Object value = getDataItemValue(key);
		return value.toString();
	}
	
	// String Parame Load
	public String getString(String key, String defaultValue){
		Object value = getDataItemValue(key);	
		if(value == null){
			return defaultValue;
		}
		return value.toString();
	}
	
	// Boolean Parame Load
	public boolean getBoolean(String key){
		Object value = getDataItemValue(key);
		// Boolean.valueOf never throws: "TRUE" gives true, and any other text, "1" included, gives
		// false.
		return Boolean.valueOf(value.toString());
	}
	
	// Boolean Parame Load
	public boolean getBoolean(String key, boolean defaultValue){
		Object value = getDataItemValue(key);	
		if(value == null){
			return defaultValue;
		}
		return Boolean.valueOf(value.toString());
	}
	
	// Long Parame Load
	public long getLong(String key){
		Object value = getDataItemValue(key);
		return Long.valueOf(value.toString());
	}
	
	// Long Parame Load
	public long getLong(String key, long defaultValue){
		Object value = getDataItemValue(key);
		// Only a missing key gives the default; non-numeric text still throws
		// NumberFormatException.
		if(value == null){
			return defaultValue;
		}
		return Long.valueOf(value.toString());
	}
	
	// Date Parame Load	
	public Date getDate(String key){
		Object value = getDataItemValue(key);
		// A new formatter is built per call because SimpleDateFormat is not thread-safe and must
		// not be shared.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		// A Long is read as epoch milliseconds, the form DataItem.valueOf(String, Date) stores.
		// Any other value, even a string of digits, is parsed as text.
		if(value instanceof Long){
			return new Date((Long)value);
		}
		try {
			return time.parse(value.toString());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}		
	}
	
	// Date Parame Load	
	public Date getDate(String key, Date defaultValue){
		Object value = getDataItemValue(key);
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		if(value instanceof Long){
			return new Date((Long)value);
		}
		// A missing key (NullPointerException) or text in another layout both land in the catch
		// and give the default.
		try {
			return time.parse(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}		
	}

	// JSON Parame Load
	public JSONObject getJson(String key){
		Object value = getDataItemValue(key);
		return JSONObject.fromObject(value.toString());
	}
	
	// JSON Parame Load
	public JSONObject getJson(String key, JSONObject defaultValue){
		Object value = getDataItemValue(key);
		// Both a missing key and text that isn't a JSON object give the default.
		try{
			return JSONObject.fromObject(value.toString());
		}catch(Exception e){
			return defaultValue;
		}
	}
	
	//JSONArray Parame Load
	public JSONArray getJsonArray(String key){
		Object value = getDataItemValue(key);
		return JSONArray.fromObject(value.toString());
	}
	
	//JSONArray Parame Load
	public JSONArray getJsonArray(String key, JSONArray defaultValue){
		Object value = getDataItemValue(key);
		// As with getJson, a missing key or text that isn't a JSON array gives the default.
		try{
			return JSONArray.fromObject(value.toString());
		}catch(Exception e){
			return defaultValue;
		}
	}
	
}
