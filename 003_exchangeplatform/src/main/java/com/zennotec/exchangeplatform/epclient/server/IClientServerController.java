/*
 * Controls the life cycle of the client's receiving server and sets its authentication and secret
 * level.
 */
package com.zennotec.exchangeplatform.epclient.server;

public interface IClientServerController
{

	void startServer();

	void stopServer();
	
	void restart();
	void dispose();
	boolean isStoped();
	void setAuthentication(String authentication);
	 void setSecretLevel(String  secretLevel);

	ServerContext getContext();
}
