/*
 * Unchecked exception type offering the standard RuntimeException constructors, each passing its
 * arguments straight to the superclass.
 */
package com.branorio.exception;

public class JPException extends RuntimeException {

	public JPException() {
	}

	public JPException(String message) {
		super(message);
	}

	public JPException(String message, Throwable cause) {
		super(message, cause);
	}

	public JPException(Throwable cause) {
		super(cause);
	}

	public JPException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
