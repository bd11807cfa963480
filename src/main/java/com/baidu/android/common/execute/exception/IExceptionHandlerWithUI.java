/*
 * Handles a run's exception using an activity host and a fallback message, and takes over the
 * listener call.
 */
package com.baidu.android.common.execute.exception;

import com.baidu.android.common.execute.OnFinishListener;
import com.baidu.android.common.ui.IActivityResourceHost;

/**
 * A general exception handler
 */
public interface IExceptionHandlerWithUI {
	void handleException(Exception ex, IActivityResourceHost host, String defaultMessage, OnFinishListener listener);
}
