/*
 * Checked exception with only a message, thrown when opening a client session fails.
 */
package com.zennotec.transferplatform.datapush.exception;

public class CreateSessionException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public CreateSessionException(String message){
		super(message);
	}
}
