package com.baidu.android.collection_common.execute.exception;

/**
 * This exception means the operation is aborted. A specific usage is to cancel the executing process.<br/>
 * Recommended usage is to throw this exception anywhere no matter what operation is being performed.
 * After that, the framework will handle this exception gracefully.
 */
public class OperationAbortedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The default handlers check for this type before all else and report FINISH_STATE_FAIL.
	 * Without a message nothing is logged; with a message and a cause the whole exception is
	 * logged.
	 */
	public OperationAbortedException() {
		super();
	}

	public OperationAbortedException(String detailMessage) {
		super(detailMessage);
	}

	public OperationAbortedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public OperationAbortedException(Throwable throwable) {
		super(throwable);
	}
}
