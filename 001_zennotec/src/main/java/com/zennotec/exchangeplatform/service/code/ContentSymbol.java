/*
 * Field names of the envelope that the main transcoders read and write.
 */
package com.zennotec.exchangeplatform.service.code;

public enum ContentSymbol {
	_CONTENT_TYPE, _CONTENT;
}
