/*
 * Creates a Thread.UncaughtExceptionHandler for a context. FileUncaughtExceptionHandlerBuilder is
 * one implementation.
 */
package com.baidu.android.collection_common.execute.exception;

import android.content.Context;

/**
 * UncaughtExceptionHandler builder
 *
 */
public interface IUncaughtExceptionHandlerBuilder {
	Thread.UncaughtExceptionHandler build(Context context);
}
