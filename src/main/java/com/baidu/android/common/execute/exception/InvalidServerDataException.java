/*
 * Unchecked, and a subclass of IllegalArgumentException, so code catching that type also catches
 * this one; each constructor passes its message and cause straight to the superclass.
 */
package com.baidu.android.common.execute.exception;

/**
 * Exception to throw when invalid data from server is encountered
 */
public class InvalidServerDataException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public InvalidServerDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidServerDataException(String message) {
		super(message);
	}

	public InvalidServerDataException(Throwable cause) {
		super(cause);
	}

	public InvalidServerDataException() {
		super();
	}
}
