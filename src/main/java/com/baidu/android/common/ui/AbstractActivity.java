/*
 * Base activity that forwards each platform lifecycle callback to an ActivityLifeCycleHandler, and
 * hands UI-thread invocation, navigation and result parsing to three more helpers. Every callback
 * is logged at warning level. Start-up steps (onCreate, onStart, onResume, onRestoreInstanceState)
 * call super first and then the handler. Shut-down steps (onPause, onStop, onDestroy,
 * onSaveInstanceState, finish) call the handler first and then super. The activity is its own
 * resource host: getActivity returns this.
 */
package com.baidu.android.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.common.system.MessageNotificationManager;
import com.baidu.android.common.ui.components.ActivityLifeCycleHandler;
import com.baidu.android.common.ui.components.ActivityNavigationHandler;
import com.baidu.android.common.ui.components.ActivityResultHandler;
import com.baidu.android.common.ui.components.UIInvokeHandler;
import com.baidu.android.common.util.LogHelper;

/**
 * Abstract activity with basic behaviors of IActivityResourceHost /
 * IHaveExtendedLifeCycle / IActivityResultOwner / ICanNavigate interfaces.
 * 
 */
public abstract class AbstractActivity extends Activity implements IActivityResourceHost,
        ICanFindViewById, IHaveExtendedLifeCycle, IActivityResultOwner, ICanNavigate {
    /**
     * Created by field initializers, so all four helpers exist before any lifecycle callback or
     * interface method can reach them.
     */
    private ActivityLifeCycleHandler _lifeCycleHandler = new ActivityLifeCycleHandler(this);

    private UIInvokeHandler _uiInvokeHandler = new UIInvokeHandler();

    private ActivityNavigationHandler _navHandler = new ActivityNavigationHandler(this);

    private ActivityResultHandler _resultHandler = new ActivityResultHandler();

    @Override
    public void addUIResource(IUIResource resource) {
        _lifeCycleHandler.addUIResource(resource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onCreate");
        super.onCreate(savedInstanceState);
        _lifeCycleHandler.onCreate(savedInstanceState);
        // Binding happens only after both super.onCreate and the handler's onCreate have run.
        MessageNotificationManager.bind(this, this);
    }

    /**
     * These three extended-lifecycle hooks are empty by default; subclasses override the ones they
     * need.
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
    protected void onDestroy() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onDestroy");
        // The handler is told before super.onDestroy, while the activity is still fully alive.
        _lifeCycleHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onPause");
        _lifeCycleHandler.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onResume");
        super.onResume();
        _lifeCycleHandler.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        _lifeCycleHandler.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onSaveInstanceState");
        // The handler writes into outState before super saves it, so its entries go into the same
        // bundle.
        _lifeCycleHandler.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStart");
        super.onStart();
        _lifeCycleHandler.onStart();
    }

    @Override
    protected void onStop() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStop");
        _lifeCycleHandler.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onFinish");
        _lifeCycleHandler.finish();
        super.finish();
    }

    /**
     * Thin pass-through to the UIInvokeHandler created with this activity.
     */
    protected void invokeOnUIThread(Runnable method) {
        _uiInvokeHandler.invokeOnUIThread(method);
    }

    @Override
    public void navigateForResult(Class<?> activityClass, Bundle extras, int requestCode) {
        _navHandler.navigateForResult(activityClass, extras, requestCode);
    }

    @Override
    public void navigateForResult(Class<?> activityClass, int requestCode) {
        _navHandler.navigateForResult(activityClass, requestCode);
    }

    @Override
    public void navigateTo(Class<?> activityClass, Bundle extras) {
        _navHandler.navigateTo(activityClass, extras);
    }

    @Override
    public void navigateTo(Class<?> activityClass) {
        _navHandler.navigateTo(activityClass);
    }

    @Override
    public void setParser(int requestCode, IActivityResultParser parser) {
        _resultHandler.setParser(requestCode, parser);
    }

    /**
     * super runs first; then the result handler routes the result by request code to whatever
     * parser was registered through setParser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerToRunAfterInitiation(Runnable runnable) {
        _lifeCycleHandler.registerToRunAfterInitiation(runnable);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
