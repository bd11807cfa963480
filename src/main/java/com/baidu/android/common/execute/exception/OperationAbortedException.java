package com.baidu.android.common.execute.exception;

/**
 * Exception thrown inside an operation when the operation's cancellation token has been cancelled
 */
public class OperationAbortedException extends RuntimeException {
	/**
	 * Unchecked. DefaultExceptionHandler recognizes it and treats it as a quiet abort, only
	 * logging it instead of reporting it.
	 */
	private static final long serialVersionUID = 1L;

	public OperationAbortedException() {
		super();
	}

	public OperationAbortedException(String message) {
		super(message);
	}

	public OperationAbortedException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public OperationAbortedException(Throwable throwable) {
		super(throwable);
	}
}
