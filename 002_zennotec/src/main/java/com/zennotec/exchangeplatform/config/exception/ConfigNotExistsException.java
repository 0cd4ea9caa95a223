/*
 * A checked exception with no behaviour of its own: each of its four constructors passes the
 * optional message and cause straight to Exception.
 */
package com.zennotec.exchangeplatform.config.exception;

public class ConfigNotExistsException extends Exception {

	private static final long serialVersionUID = -7255253142161383143L;

	public ConfigNotExistsException() {
		super();
	}

	public ConfigNotExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigNotExistsException(String message) {
		super(message);
	}

	public ConfigNotExistsException(Throwable cause) {
		super(cause);
	}
}
