/*
 * Converts a DataItem value to and from text. NONE passes the value through as text, while BASE64
 * encodes or decodes it, using the byte-array form only when the type is BYTEARRAY. A null value
 * returns null in both directions.
 */
package com.zennotec.exchangeplatform.service.io;

import com.zennotec.exchangeplatform.service.ServiceUtils;

public enum DataItemCode {
	NONE,
	BASE64;
	
	public Object decode(DataItemType type, String v) throws Exception{
		if(v == null) return null;
		switch (this) {
		case BASE64:
			if(DataItemType.BYTEARRAY == type){
				return ServiceUtils.base64DecodeArray(v);
			}else{
				return ServiceUtils.base64Decode(v);
			}
		case NONE:
			return v;
		default:
			// Reached only by a constant without its own case; it throws rather than return an
			// unconverted value.
			String msg = "The type [%s] of value decoder is not support!";
			msg = String.format(msg, this.toString());
			throw new Exception(msg);
		}
	}
	
	public String encode(DataItemType type, Object v) throws Exception{
		if(v == null) return null;
		switch (this) {
		case BASE64:
			
			String value = null;
			if(DataItemType.BYTEARRAY == type){
				value = ServiceUtils.base64Encode((byte[])v);
			}else{
				value = ServiceUtils.base64Encode(v.toString());
			}	
			return value;
		case NONE:
			return v.toString();
		default:
			String msg = "The type [%s] of value encoder is not support!";
			msg = String.format(msg, this.toString());
			throw new Exception(msg);
		}
	}
}
