/*
 * Field names of each record in a transcoded JSON array.
 */
package com.zennotec.exchangeplatform.service.code;

public enum DataSymbol {

	_DATA_ID, _DATA_TYPE, _DATA_CODE, _DATA_VALUE;
}
