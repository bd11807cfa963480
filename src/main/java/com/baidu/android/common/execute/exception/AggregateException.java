package com.baidu.android.common.execute.exception;

import java.util.Map;

/**
 * Represents an aggregation of exceptions.
 */
public class AggregateException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by the input item that failed. DefaultExceptionHandler unwraps a single-entry map and
	 * handles that exception directly.
	 */
	private Map<Object, Exception> _map;
    private Object _recoverableData;

    /**
     * @return optional object that contains recoverable content that has been collected before the aggregate exception
     */
    public Object getRecoverableData() {
        return _recoverableData;
    }

	public AggregateException(String msg, Map<Object, Exception> innerExceptionMap, Object recoverableData) {
		super(msg);
		_map = innerExceptionMap;
        _recoverableData = recoverableData;
	}

	/**
	 * Recoverable data stays null with this constructor.
	 */
	public AggregateException(String msg, Map<Object, Exception> innerExceptionMap) {
		super(msg);
		_map = innerExceptionMap;
	}

	/**
	 * @return a map from the item input to the exception thrown for that item
	 */
	public Map<Object, Exception> getInnerExceptionMap() {
		return _map;
	}
}
