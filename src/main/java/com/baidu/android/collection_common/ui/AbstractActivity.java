/*
 * Base Activity that forwards its work to four helper objects. Lifecycle callbacks go to
 * ActivityLifeCycleHandler, navigation to ActivityNavigationHandler, result routing to
 * ActivityResultHandler, and UI-thread posting to UIInvokeHandler. Each callback is logged at
 * WARNING level. Setup callbacks (onCreate, onStart, onResume, onRestoreInstanceState) call super
 * before the handler, and teardown callbacks (onPause, onStop, onDestroy, onSaveInstanceState,
 * finish) call the handler before super. getActivity returns this, so the activity acts as its own
 * IActivityResourceHost.
 */
package com.baidu.android.collection_common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.ui.components.ActivityLifeCycleHandler;
import com.baidu.android.collection_common.ui.components.ActivityNavigationHandler;
import com.baidu.android.collection_common.ui.components.ActivityResultHandler;
import com.baidu.android.collection_common.ui.components.UIInvokeHandler;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.LogHelper.LogLevel;

public abstract class AbstractActivity extends Activity implements
		IActivityResourceHost, ICanFindViewById, IHaveExtendedLifeCycle,
		IActivityResultOwner, ICanNavigate {
	
	/**
	 * The helpers are built when the fields are initialised, before onCreate, so every callback
	 * and delegate method can use them at any time.
	 */
	private ActivityLifeCycleHandler _lifeCycleHandler = new ActivityLifeCycleHandler(this);
	private UIInvokeHandler _uiInvokeHandler = new UIInvokeHandler();
	private ActivityNavigationHandler _navHandler = new ActivityNavigationHandler(this);
	private ActivityResultHandler _resultHandler = new ActivityResultHandler();
	
	@Override
	public void addUIResource(IUIResource resource) {
		this._lifeCycleHandler.addUIResource(resource);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogHelper.log(this, LogLevel.WARNING, "onCreate");
		// super.onCreate must run first, as the framework requires, before the handler begins its
		// own setup.
		super.onCreate(savedInstanceState);
		this._lifeCycleHandler.onCreate(savedInstanceState);
		// Bound after the lifecycle handler's onCreate, with this activity passed for both
		// arguments.
		MessageNotificationManager.bind(this, this);
	}

	@Override
	public View findViewById(int viewId) {
		// Only calls the framework method; declaring it here satisfies ICanFindViewById.
		return super.findViewById(viewId);
	}
	
	@Override
	protected void onDestroy() {
		LogHelper.log(this, LogLevel.WARNING,"onDestroy");
		// The handler is torn down while the activity is still valid, before the framework
		// destroys it.
		this._lifeCycleHandler.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		LogHelper.log(this, LogLevel.WARNING,"onPause");
		this._lifeCycleHandler.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LogHelper.log(this, LogLevel.WARNING,"onResume");
		super.onResume();
		this._lifeCycleHandler.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogHelper.log(this, LogLevel.WARNING,"onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		this._lifeCycleHandler.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogHelper.log(this, LogLevel.WARNING,"onSaveInstanceState");
		// The handler writes into outState before the framework saves, so its entries are in the
		// same bundle later given to onRestoreInstanceState.
		this._lifeCycleHandler.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		LogHelper.log(this, LogLevel.WARNING,"onStart");
		super.onStart();
		this._lifeCycleHandler.onStart();
	}
	
	@Override
	protected void onStop() {
		LogHelper.log(this, LogLevel.WARNING,"onStop");
		this._lifeCycleHandler.onStop();
		super.onStop();
	}

	@Override
	public void finish() {
		LogHelper.log(this, LogLevel.WARNING,"onFinish");
		// The handler sees finish before the activity actually finishes.
		this._lifeCycleHandler.finish();
		super.finish();
	}

	protected void invokeOnUIThread(Runnable task){
		this._uiInvokeHandler.invokeOnUIThread(task);
	}

	@Override
	public void navigateForResult(Class<?> cls, Bundle args, int requestCode) {
		this._navHandler.navigateForResult(cls, args, requestCode);
	}
	@Override
	public void navigateForResult(Class<?> cls, int requestCode) {
		this._navHandler.navigateForResult(cls, requestCode);
	}
	@Override
	public void navigateTo(Class<?> cls, Bundle args) {
		this._navHandler.navigateTo(cls, args);
	}
	@Override
	public void navigateTo(Class<?> cls) {
		this._navHandler.navigateTo(cls);
	}
	
	@Override
	public void setParser(int requestCode, IActivityResultParser parser) {
		this._resultHandler.setParser(requestCode, parser);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base call runs first, and then the handler passes the result to the parser
		// registered through setParser for this requestCode.
		this._resultHandler.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Empty defaults for the extended lifecycle; subclasses override only the steps they need.
	 */
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
	}
	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
	}
	@Override
	public void onPostInit(Bundle savedInstanceState) {
	}
	@Override
	public void registerToRunAfterInitiation(Runnable r) {
		this._lifeCycleHandler.registerToRunAfterInitiation(r);
	}
	
	/**
	 * Returning this lets components such as UpdateController build dialogs and switch apps
	 * against this activity.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

}
