/*
 * Protocol-level file transfer to a target, plus a connectivity check.
 */
package com.zennotec.transferplatform.send.handler;

public interface IProtocolTransfer {

	
	public void tranfer(String tragetId,String srcFile) throws Exception;
	
	public boolean isConnectAble();
}
