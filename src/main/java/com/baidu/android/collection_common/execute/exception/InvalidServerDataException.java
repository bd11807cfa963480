/*
 * IllegalArgumentException subtype for flagging bad server data by type. DefaultExceptionHandler
 * gives it no special branch, so it reaches doExceptionHandling unless a preset message applies.
 */
package com.baidu.android.collection_common.execute.exception;

public class InvalidServerDataException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public InvalidServerDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidServerDataException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidServerDataException(Throwable throwable) {
		super(throwable);
	}

	public InvalidServerDataException() {
		super();
	}
}
