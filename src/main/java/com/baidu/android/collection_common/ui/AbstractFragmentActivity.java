/*
 * Base FragmentActivity that passes its work to four helpers. The lifecycle handler holds added UI
 * resources and receives each lifecycle callback. The navigation handler starts other activities.
 * The result handler takes result parsers registered per request code and receives every
 * onActivityResult. The UI invoke handler runs work on the UI thread. Each lifecycle override logs
 * its own name at warning level before forwarding, and subclasses may fill in the three empty
 * setup hooks.
 */
package com.baidu.android.collection_common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.ui.components.ActivityLifeCycleHandler;
import com.baidu.android.collection_common.ui.components.ActivityNavigationHandler;
import com.baidu.android.collection_common.ui.components.ActivityResultHandler;
import com.baidu.android.collection_common.ui.components.UIInvokeHandler;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.LogHelper.LogLevel;

public abstract class AbstractFragmentActivity extends FragmentActivity implements IActivityResourceHost, ICanFindViewById, IHaveExtendedLifeCycle, IActivityResultOwner, ICanNavigate {
	/**
	 * Built with this activity when the object is constructed, so addUIResource can be called even
	 * before onCreate runs.
	 */
	private ActivityLifeCycleHandler _lifeCycleHandler = new ActivityLifeCycleHandler(this);
	private UIInvokeHandler _uiInvokeHandler = new UIInvokeHandler();
	private ActivityNavigationHandler _navHandler = new ActivityNavigationHandler(this);
	private ActivityResultHandler _resultHandler = new ActivityResultHandler();
	
	public void addUIResource(IUIResource uiResource) {
		_lifeCycleHandler.addUIResource(uiResource);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	LogHelper.log(this, LogLevel.WARNING, "onCreate");
    	// The framework creates the activity first, then the handler runs its onCreate, and
    	// notification binding comes last, after both are in place.
    	super.onCreate(savedInstanceState);
        _lifeCycleHandler.onCreate(savedInstanceState);
        MessageNotificationManager.bind(this, this);
    }    
    
    @Override
    public View findViewById(int id) {
    	return super.findViewById(id);
    }
    
    @Override
    protected void onDestroy() {
    	LogHelper.log(this, LogLevel.WARNING, "onDestroy");
        // Teardown callbacks (destroy, pause, stop, finish) notify the handler before super, the
        // reverse of the setup callbacks, so resources are released while the activity is still
        // intact.
        _lifeCycleHandler.onDestroy();
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	LogHelper.log(this, LogLevel.WARNING, "onPause");
        _lifeCycleHandler.onPause();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	LogHelper.log(this, LogLevel.WARNING, "onResume");
        // Resume and start call super first, so the handler acts on an activity the framework has
        // already brought up.
        super.onResume();
        _lifeCycleHandler.onResume();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	LogHelper.log(this, LogLevel.WARNING, "onRestoreInstanceState");
    	super.onRestoreInstanceState(savedInstanceState);
        // Runs after super so the handler reads its state once the framework has restored its own.
        _lifeCycleHandler.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	LogHelper.log(this, LogLevel.WARNING, "onSaveInstanceState");
    	// The handler writes into outState before super saves framework state into the same
    	// Bundle.
    	_lifeCycleHandler.onSaveInstanceState(outState);
    	super.onSaveInstanceState(outState);    	
    }
    
    @Override
    protected void onStart() {
    	LogHelper.log(this, LogLevel.WARNING, "onStart");
    	super.onStart();
    	_lifeCycleHandler.onStart();
    }
    
    @Override
    protected void onStop() {
    	LogHelper.log(this, LogLevel.WARNING, "onStop");
    	_lifeCycleHandler.onStop();
    	super.onStop();
    }
    
    @Override
    public void finish() {
    	LogHelper.log(this, LogLevel.WARNING, "onFinish");
    	_lifeCycleHandler.finish();
    	super.finish();
    }
	
    protected void invokeOnUIThread(Runnable runnable) {
    	// Subclasses use this to post work to the UI thread through the shared handler.
    	_uiInvokeHandler.invokeOnUIThread(runnable);
    }
    
	public void navigateForResult(Class<?> clazz, Bundle bundle,
			int requestCode) {
		// Each navigation overload passes its arguments unchanged to the navigation handler bound
		// to this activity.
		_navHandler.navigateForResult(clazz, bundle, requestCode);
	}
	public void navigateForResult(Class<?> clazz, int requestCode) {
		_navHandler.navigateForResult(clazz, requestCode);
	}
	public void navigateTo(Class<?> clazz, Bundle bundle) {
		_navHandler.navigateTo(clazz, bundle);
	}
	public void navigateTo(Class<?> clazz) {
		_navHandler.navigateTo(clazz);
	}

	

	
	@Override
	public void setParser(int requestCode, IActivityResultParser parser) {
		// Stores the parser in the result handler, which onActivityResult feeds below.
		_resultHandler.setParser(requestCode, parser);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogHelper.log(this, LogLevel.WARNING, "onActivityResult");
		// Framework handling runs first, so fragments receive their results before the registered
		// parsers do.
		super.onActivityResult(requestCode, resultCode, data);
		_resultHandler.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void registerToRunAfterInitiation(Runnable runnable) {
		_lifeCycleHandler.registerToRunAfterInitiation(runnable);
	}
	
	/**
	 * The setup hooks are empty by default, and a subclass overrides only the ones it needs.
	 */
	@Override
	public void onPostInit(Bundle savedInstanceState) {
		
	}
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		
	}
	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
		
	}


	/**
	 * Returns itself so components that need an Activity can get it through IHaveActivity.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}	
	
	
}
