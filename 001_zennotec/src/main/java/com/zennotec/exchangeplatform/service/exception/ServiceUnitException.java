/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.zennotec.exchangeplatform.service.exception;

public class ServiceUnitException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ServiceUnitException(String msg){
		super(msg);
	}
}
