/*
 * A checked exception with no behaviour of its own: each of its four constructors hands the
 * optional message and cause to Exception unchanged.
 */
package com.zennotec.exchangeplatform.config.exception;

public class ConfigExistsException extends Exception{

	private static final long serialVersionUID = -3207453303181370297L;

	public ConfigExistsException() {
		super();
	}

	public ConfigExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigExistsException(String message) {
		super(message);
	}

	public ConfigExistsException(Throwable cause) {
		super(cause);
	}

}
