/*
 * Fragment counterpart of AbstractActivity, forwarding lifecycle, navigation, result and UI-thread
 * work to helper objects. The helpers are created in onActivityCreated, so any delegating method
 * called before then meets null fields. onPause and onResume go through the protected hooks
 * onPrePause and onPostResume. finish closes the hosting activity.
 */
package com.baidu.android.collection_common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.android.collection_common.ui.components.ActivityResultHandler;
import com.baidu.android.collection_common.ui.components.FragmentLifeCycleHandler;
import com.baidu.android.collection_common.ui.components.FragmentNavigationHandler;
import com.baidu.android.collection_common.ui.components.UIInvokeHandler;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.LogHelper.LogLevel;

public abstract class AbstractFragment extends Fragment implements
IActivityResourceHost, ICanFindViewById, IHaveExtendedLifeCycle, IActivityResultOwner, ICanNavigate{
	/**
	 * Protected so subclasses can reach it; it stays null until onActivityCreated.
	 */
	protected FragmentLifeCycleHandler _lifeCycleHandler;
	
	private UIInvokeHandler _uiInvokeHandler;
	private FragmentNavigationHandler _navHandler;
	private ActivityResultHandler _resultHandler;
	
	@Override
	public void addUIResource(IUIResource resource) {
		this._lifeCycleHandler.addUIResource(resource);
	}
	
	@Override
	public View findViewById(int viewId) {
		// Needs the fragment's root view, which getView() returns as null before onCreateView and
		// after the view is destroyed.
		return this.getView().findViewById(viewId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.log(this, LogLevel.WARNING,"onActivityCreated");
		// New helpers are built on each onActivityCreated, so parsers or run-after tasks
		// registered on earlier instances are dropped.
		this._lifeCycleHandler = new FragmentLifeCycleHandler(this);
		this._uiInvokeHandler = new UIInvokeHandler();
		this._navHandler = new FragmentNavigationHandler(this);
		this._resultHandler = new ActivityResultHandler();
		this._lifeCycleHandler.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LogHelper.log(this, LogLevel.WARNING,"onDestroy");
		this._lifeCycleHandler.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		LogHelper.log(this, LogLevel.WARNING,"onPause");
		// Subclasses overriding onPrePause must call super, or the lifecycle handler misses the
		// pause.
		this.onPrePause();
		super.onPause();
	}
	
	protected void onPrePause(){
		this._lifeCycleHandler.onPause();
	}
	
	@Override
	public void onResume() {
		LogHelper.log(this, LogLevel.WARNING,"onResume");
		super.onResume();
		// Subclasses overriding onPostResume must call super, or the lifecycle handler misses the
		// resume.
		this.onPostResume();
	}
	
	protected void onPostResume(){
		this._lifeCycleHandler.onResume();
	}
	
	@Override
	public void onStart() {
		LogHelper.log(this, LogLevel.WARNING,"onStart");
		super.onStart();
		this._lifeCycleHandler.onStart();
	}
	
	@Override
	public void onStop() {
		LogHelper.log(this, LogLevel.WARNING,"onStop");
		this._lifeCycleHandler.onStop();
		super.onStop();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this._resultHandler.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
	}
	
	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
	}
	
	@Override
	public void onPostInit(Bundle savedInstanceState) {
	}
	
	/**
	 * Empty override, so nothing is added to savedInstanceState by this class.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}
	
	@Override
	public void registerToRunAfterInitiation(Runnable r) {
		this._lifeCycleHandler.registerToRunAfterInitiation(r);
	}

	@Override
	public void finish() {
		// Closes the whole hosting activity, not only this fragment; getActivity() is null once
		// the fragment is detached.
		this.getActivity().finish();
	}
}
