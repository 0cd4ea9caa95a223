/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.zennotec.exchangeplatform.service.exception;

public class ServiceException_1_X extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public ServiceException_1_X(String msg){
		super(msg);
	}

}
