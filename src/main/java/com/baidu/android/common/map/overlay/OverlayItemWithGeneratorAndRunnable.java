/*
 * Mutable pair of a bitmap generator and a callback, passed in a list to showPopupWithButtons as
 * the buttons of a popup. Either part can be replaced through its setter after construction, and
 * either may be null.
 */
package com.baidu.android.common.map.overlay;

import com.baidu.android.common.execute.ICallbackRunnable;

public class OverlayItemWithGeneratorAndRunnable {
	private IBitmapGenerator _generator;
	private ICallbackRunnable _runnable;

	public OverlayItemWithGeneratorAndRunnable(IBitmapGenerator generator, ICallbackRunnable runnable) {
		_generator = generator;
		_runnable = runnable;
	}

	public IBitmapGenerator getGenerator() {
		return _generator;
	}

	public void setGenerator(IBitmapGenerator generator) {
		_generator = generator;
	}

	public ICallbackRunnable getRunnable() {
		return _runnable;
	}

	public void setRunnable(ICallbackRunnable runnable) {
		_runnable = runnable;
	}
}
