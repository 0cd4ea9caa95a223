/*
 * Kinds of value a DataItem can hold; BYTEARRAY also steers base64 conversion.
 */
package com.zennotec.exchangeplatform.service.io;

public enum DataItemType {
	INTEGER,
	BOOLEAN,
	DOUBLE,
	LONG,
	STRING,
	DATE,
	JSON,
	JSONARRAY,
	XML,
	BYTEARRAY,
	UNKOWN;
	
}
