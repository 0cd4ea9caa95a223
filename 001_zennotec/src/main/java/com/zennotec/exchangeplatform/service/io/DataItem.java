/*
 * Holds one named value together with a DataItemType saying what kind of value it is and a
 * DataItemCode saying how its text form is encoded. The valueOf factories pick the type and code
 * pair for each Java type. Values are fixed after construction, since there are no setters.
 */
package com.zennotec.exchangeplatform.service.io;

import java.util.Date;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DataItem {
	
	private String id;
	private Object value;
	/**
	 * These defaults are always replaced, since the only constructor assigns both fields.
	 */
	private DataItemType type = DataItemType.STRING;
	private DataItemCode code = DataItemCode.NONE;
	
	public DataItem(String id, Object value, DataItemType type, DataItemCode code){
		this.id = id;
		this.value = value;
		this.type = type;
		this.code = code;
	}
	
	public DataItemCode getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	public DataItemType getType() {
		return type;
	}
	
	public static DataItem valueOf(String key, String s){
		return new DataItem(key, s, DataItemType.STRING, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, byte[] b){
		// Byte arrays are the only type the factories mark BASE64, which makes DataItemCode take
		// its byte-array path.
		return new DataItem(key, b, DataItemType.BYTEARRAY, DataItemCode.BASE64);
	}
	
	public static DataItem valueOf(String key, int i){
		return new DataItem(key, i, DataItemType.INTEGER, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, boolean b){
		return new DataItem(key, b, DataItemType.BOOLEAN, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, double d){
		return new DataItem(key, d, DataItemType.DOUBLE, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, long l){
		return new DataItem(key, l, DataItemType.LONG, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, Date d){
		// A date is kept as its epoch-millisecond Long, which getDate reads back directly; a null
		// date throws NullPointerException.
		return new DataItem(key, d.getTime(), DataItemType.DATE, DataItemCode.NONE);
	}
	
	public static DataItem valueOfXml(String key, String xml){
		return new DataItem(key, xml, DataItemType.XML, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, JSONObject json){
		// JSON is stored as its text, which getJson and getJsonArray parse again on read.
		String value = json.toString();
		return new DataItem(key, value, DataItemType.JSON, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, JSONArray jsonArray){
		String value = jsonArray.toString();
		return new DataItem(key, value, DataItemType.JSONARRAY, DataItemCode.NONE);
	}
	
	public static DataItem valueOf(String key, Object o, DataItemType type, DataItemCode code){
		return new DataItem(key, o, type, code);
	}
}
