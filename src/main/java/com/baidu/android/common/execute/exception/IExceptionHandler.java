/*
 * Handles an exception from a run and takes over notifying its listener.
 */
package com.baidu.android.common.execute.exception;

import com.baidu.android.common.execute.OnFinishListener;

/**
 * A general exception handler
 */
public interface IExceptionHandler {
	void handleException(Exception ex, OnFinishListener listener);
}
