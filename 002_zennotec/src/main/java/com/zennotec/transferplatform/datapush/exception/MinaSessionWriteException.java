/*
 * Checked exception that holds only a message string and adds no fields or behavior.
 */
package com.zennotec.transferplatform.datapush.exception;

public class MinaSessionWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public MinaSessionWriteException(String message) {
		super(message);
	}

}
