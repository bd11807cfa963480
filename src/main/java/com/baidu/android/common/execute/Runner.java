/*
 * Runs an IRunnableWithException and reports the outcome through an OnFinishListener: on success
 * it calls onFinish(0), and on any Exception it passes the exception, the listener and any host or
 * default message to an exception handler, then returns without calling the listener itself. The
 * four shorter overloads only look up the handler in DI, by type or by a named binding, and
 * forward to the two full forms.
 */
package com.baidu.android.common.execute;

import com.baidu.android.common.execute.exception.IExceptionHandler;
import com.baidu.android.common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.ui.IActivityResourceHost;

public class Runner {
	public static void run(IActivityResourceHost host, IRunnableWithException runnable,
			IExceptionHandlerWithUI exceptionHandler, String defaultErrorMesssage, OnFinishListener listener) {

		try {
			// A null runnable counts as success and still reaches onFinish(0).
			if (runnable != null) {
				runnable.run();
			}
		}
		catch (Exception ex) {
			// From here the handler owns the listener call; the return keeps onFinish(0) from
			// firing as well.
			exceptionHandler.handleException(ex, host, defaultErrorMesssage, listener);
			return;
		}

		if (listener != null) {
			listener.onFinish(0);
		}
	}

	public static void run(IRunnableWithException runnable, IExceptionHandler exceptionHandler, OnFinishListener listener) {
		try {
			if (runnable != null) {
				runnable.run();
			}
		}
		catch (Exception ex) {
			exceptionHandler.handleException(ex, listener);
			return;
		}

		if (listener != null) {
			listener.onFinish(0);
		}
	}

	public static void run(IRunnableWithException runnable, OnFinishListener listener) {
		run(runnable, DI.getInstance(IExceptionHandler.class), listener);
	}

	public static void run(IRunnableWithException runnable, String exceptionHandlerBindingName, OnFinishListener listener) {
		run(runnable, DI.getInstance(IExceptionHandler.class, exceptionHandlerBindingName), listener);
	}

	public static void run(IActivityResourceHost host, IRunnableWithException runnable, String defaultErrorMessage,
			OnFinishListener listener) {
		run(host, runnable, DI.getInstance(IExceptionHandlerWithUI.class), defaultErrorMessage, listener);
	}

	public static void run(IActivityResourceHost host, IRunnableWithException runnable, String exceptionHandlerBindingName,
			String defaultErrorMessage, OnFinishListener listener) {
		run(host, runnable, DI.getInstance(IExceptionHandlerWithUI.class, exceptionHandlerBindingName), defaultErrorMessage,
				listener);
	}
}
