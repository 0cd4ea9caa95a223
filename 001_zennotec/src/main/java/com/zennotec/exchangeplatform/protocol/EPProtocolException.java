/*
 * Checked exception for protocol text that cannot be parsed or is incomplete.
 */
package com.zennotec.exchangeplatform.protocol;

public class EPProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public EPProtocolException(String msg){
		super(msg);
	}
	
}
