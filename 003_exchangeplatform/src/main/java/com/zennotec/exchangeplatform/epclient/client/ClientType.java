/*
 * Lists the three transport kinds a client can use: FTP, HTTP and web service.
 */
package com.zennotec.exchangeplatform.epclient.client;

public enum ClientType {
	FTP,HTTP,WEBSERVICE;
}
