/*
 * Runtime exception carrying a map of inner exceptions plus optional recoverable data.
 * DefaultExceptionHandler unwraps a one-entry map and hands a larger map to its aggregate hook.
 */
package com.baidu.android.collection_common.execute.exception;

import java.util.Map;

public class AggregateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private Map<Object, Exception> _map = null;

	public Object getRecoverableData() {
		return _recoverableData;
	}

	/**
	 * Stays null when the two-argument constructor is used.
	 */
	private Object _recoverableData = null;
	
	/**
	 * @param recoverableData Recoverable data
	 */
	public AggregateException(final String message, final Map<Object, Exception> map, final Object recoverableData) {
		super(message);
		this._map = map;
		this._recoverableData = recoverableData;
	}
	
	public AggregateException(final String message, final Map<Object, Exception> map) {
		super(message);
		this._map = map;
	}
	
	public Map<Object, Exception> getInnerExceptionMap() {
		return _map;
	}
}
