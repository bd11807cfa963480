/*
 * Creates a Thread.UncaughtExceptionHandler for the given Android context.
 */
package com.baidu.android.common.execute.exception;

import android.content.Context;

public interface IUncaughtExceptionHandlerBuilder {
	Thread.UncaughtExceptionHandler build(Context context);
}
