/*
 * IllegalArgumentException subtype for flagging bad user data by type. DefaultExceptionHandler
 * gives it no special branch, so it reaches doExceptionHandling unless a preset message applies.
 */
package com.baidu.android.collection_common.execute.exception;

public class InvalidUserDataException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public InvalidUserDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidUserDataException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidUserDataException(Throwable throwable) {
		super(throwable);
	}

	public InvalidUserDataException() {
		super();
	}
}
