/*
 * Status a received task moves through, which the callback turns into handler work or a reply.
 */
package com.zennotec.exchangeplatform.epclient.server;

public enum TaskStatus
{

	READY,
	SUCCESS, FAILURE, RECEIVING
}
