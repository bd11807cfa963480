package com.baidu.android.collection_common.execute;

import com.baidu.android.collection_common.execute.exception.IExceptionHandler;
import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;

/**
 * Runnable facility.
 *
 */
public class Runner {
	/**
	 * Run with exception handler and user interface
	 * @param host User interface host
	 * @param process The process
	 * @param handler Exception handler
	 * @param message Error message
	 * @param onFinish Event which will fire when the process finishes
	 */
	public static void run(final IActivityResourceHost host, final IRunnableWithException process, final IExceptionHandlerWithUI handler, final String message, final OnFinishListener onFinish) {
		// Exceptions go to the handler, which then decides whether and how onFinish fires; SUCCESS
		// is sent only when run returns normally.
		try {
			// A null process counts as an immediate success.
			if (process != null) {
				process.run();
			}
		}
		catch (Exception ex) {
			handler.handleException(ex, host, message, onFinish);
			// Returning here keeps onFinish from also receiving SUCCESS after the handler has run.
			return;
		}

		if (onFinish != null) {
			onFinish.onFinish(OnFinishListener.FINISH_STATE_SUCCESS);
		}
	}

	/**
	 * Run with exception handler
	 * @param process The process
	 * @param handler Exception handler
	 * @param onFinish Event which will fire when the process finishes
	 */
	public static void run(final IRunnableWithException process, final IExceptionHandler handler, final OnFinishListener onFinish) {
		// Same contract as the host overload, but without a host or message.
		try {
			if (process != null) {
				process.run();
			}
		}
		catch (Exception ex) {
			handler.handleException(ex, onFinish);
			return;
		}

		if (onFinish != null) {
			onFinish.onFinish(OnFinishListener.FINISH_STATE_SUCCESS);
		}
	}

	/**
	 * Run with exception handler
	 * @param process The process
	 * @param onFinish Event which will fire when the process finishes
	 */
	public static void run(final IRunnableWithException process, final OnFinishListener onFinish) {
		// Uses whichever IExceptionHandler DI supplies.
		run(process, DI.getInstance(IExceptionHandler.class), onFinish);
	}

	/**
	 * Run with exception handler
	 * @param process The process
	 * @param toastMessage Exception message toast
	 * @param onFinish Event which will fire when the process finishes
	 */
	public static void run(final IRunnableWithException process, final String toastMessage, final OnFinishListener onFinish) {
		// The toastMessage is handed to DI together with the handler type.
		run(process, DI.getInstance(IExceptionHandler.class, toastMessage), onFinish);
	}

	/**
	 * Run with exception handler and user interface
	 * @param host User interface host
	 * @param process The process
	 * @param message Error message
	 * @param onFinish Event which will fire when the process finishes
	 */
	public static void run(final IActivityResourceHost host, final IRunnableWithException process, final String message, final OnFinishListener onFinish) {
		// Uses whichever IExceptionHandlerWithUI DI supplies; message is still passed per call.
		run(host, process, DI.getInstance(IExceptionHandlerWithUI.class), message, onFinish);
	}

	/**
	 * Run with exception handler and user interface
	 * @param host User interface host
	 * @param process The process
	 * @param toastMessage Exception message toast
	 * @param message Error message
	 * @param onFinish Event which will fire when the process finishes
	 */
	public static void run(final IActivityResourceHost host, final IRunnableWithException process, final String toastMessage, final String message, final OnFinishListener onFinish) {
		// The toastMessage goes to DI, while message travels with the call; a non-null message
		// sends the default UI handler down its toast path.
		run(host, process, DI.getInstance(IExceptionHandlerWithUI.class, toastMessage), message, onFinish);
	}
}
