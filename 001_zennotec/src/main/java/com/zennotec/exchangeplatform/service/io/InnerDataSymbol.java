/*
 * Names of the data items from which InService reads call metadata.
 */
package com.zennotec.exchangeplatform.service.io;

public enum InnerDataSymbol {
	_SERVICE_INTERFACE,
	_CALLER_INFO,
	_SERVICE,
	_AUTHENTICATION,
	_SECRETLEVEL,
	_VERSION,
}
