/*
 * Base Android Application that ties app startup and termination to a resource lifecycle. onCreate
 * runs subclass setup and then initiateResources, which calls doResourceInitiation at most once
 * until the application is reopened. cleanUp runs doResourceCleanUp unless a one-shot skip flag is
 * set or the app is already closed. Subclasses call confirmClosed to mark the closed state and
 * notify onClose listeners.
 */
package com.baidu.android.collection_common;

import android.app.Application;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.execute.exception.IUncaughtExceptionHandlerBuilder;
import com.baidu.android.collection_common.inject.ILifecycleIndicator;
import com.baidu.android.collection_common.model.IResourceCleaner;

import java.util.EventObject;

public abstract class AbstractApplication extends Application implements
		ILifecycleIndicator, IResourceCleaner {
	/**
	 * One-shot flag: it suppresses the next cleanUp call only and is reset by that call.
	 */
	private boolean _skipCleanUp = false;

	@Override
	public void onTerminate() {
		this.cleanUp();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// doInitiation runs before resources are initiated, so subclass setup is in place when
		// doResourceInitiation is called.
		doInitiation();
		initiateResources();
	}

	protected abstract void doInitiation();

	public void skipCleanUp() {
		_skipCleanUp = true;
	}

	private IEventPort<EventObject> _onClose = new EventPort<EventObject>();

	@Override
	public IEventSource<EventObject> onClose() {
		return _onClose.getEventSource();
	}

	/**
	 * The only place that sets _isClosed to true; it also clears _isInitiated so a later
	 * initiateResources runs doResourceInitiation again.
	 */
	protected void confirmClosed() {
		_isInitiated = false;
		_isClosed = true;
		_onClose.fireEvent(new EventObject(this));
	}

	private boolean _isClosed = false;

	@Override
	public boolean isClosed() {
		return _isClosed;
	}

	private boolean _isInitiated = false;

	@Override
	public boolean isInitiated() {
		return _isInitiated;
	}

	/**
	 * Guarded by isInitiated, so repeated calls do not re-run doResourceInitiation.
	 */
	public void initiateResources() {
		if (!this.isInitiated()) {
			doResourceInitiation();
			_isClosed = false;
			_isInitiated = true;
		}
	}

	@Override
	public void cleanUp() {
		if (_skipCleanUp) {
			_skipCleanUp = false;
		} else {
			if (!this.isClosed()) {
				doResourceCleanUp();
			}
		}
	}

	protected abstract void doResourceInitiation();

	protected abstract void doResourceCleanUp();

	/**
	 * A null builder leaves the thread default handler unchanged; otherwise the handler is built
	 * with this application as its argument.
	 */
	protected void setUncaughtExceptionHandler(
			IUncaughtExceptionHandlerBuilder handlerBuilder) {
		if (handlerBuilder != null) {
			Thread.setDefaultUncaughtExceptionHandler(handlerBuilder
					.build(this));
		}
	}
}
