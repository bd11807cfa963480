/*
 * Base FragmentActivity that forwards each Android lifecycle callback to an
 * ActivityLifeCycleHandler, which drives the UI resources registered through addUIResource.
 * Navigation calls go to an ActivityNavigationHandler and result parsers go to an
 * ActivityResultHandler; the lifecycle and navigation handlers are built around this activity.
 * Every callback is logged at WARNING level first. Setup callbacks call super before the handler,
 * while teardown callbacks and state saving call the handler before super, so resources start
 * after the framework and stop before it.
 */
package com.baidu.android.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.android.common.system.MessageNotificationManager;
import com.baidu.android.common.ui.components.ActivityLifeCycleHandler;
import com.baidu.android.common.ui.components.ActivityNavigationHandler;
import com.baidu.android.common.ui.components.ActivityResultHandler;
import com.baidu.android.common.ui.components.UIInvokeHandler;
import com.baidu.android.common.util.LogHelper;
import com.baidu.android.common.util.LogHelper.LogLevel;

public abstract class AbstractFragmentActivity extends FragmentActivity implements IActivityResourceHost, ICanFindViewById,
        IHaveExtendedLifeCycle, IActivityResultOwner, ICanNavigate {
    /**
     * Created at construction time with this activity, so addUIResource works even before onCreate
     * runs.
     */
    private ActivityLifeCycleHandler  _lifeCycleHandler  = new ActivityLifeCycleHandler(this);

    @Override
    public void addUIResource(IUIResource resource) {
        _lifeCycleHandler.addUIResource(resource);
    }

    private UIInvokeHandler           _uiInvokeHandler   = new UIInvokeHandler();
    private ActivityNavigationHandler _navHandler        = new ActivityNavigationHandler(this);
    private ActivityResultHandler     _resultHandler     = new ActivityResultHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	LogHelper.log(this, LogLevel.WARNING, "onCreate");
        super.onCreate(savedInstanceState);
        _lifeCycleHandler.onCreate(savedInstanceState);
        // Runs last, after both super and the lifecycle handler have finished their onCreate work.
        MessageNotificationManager.bind(this, this);
    }

    /**
     * Empty hooks from IHaveExtendedLifeCycle; subclasses override only the ones they need.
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
    	LogHelper.log(this, LogLevel.WARNING, "onDestroy");
        // Resources are torn down before the framework's own onDestroy runs.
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
        super.onResume();

        // The handler resumes resources only after super.onResume, the reverse of the order used
        // in onPause.
        _lifeCycleHandler.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	LogHelper.log(this, LogLevel.WARNING, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

        _lifeCycleHandler.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	LogHelper.log(this, LogLevel.WARNING, "onSaveInstanceState");
        // Resources write into outState before super saves it, so their entries end up in the same
        // saved bundle.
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
        // Lets the handler react to finishing before the framework finishes the activity; the log
        // line says onFinish.
        _lifeCycleHandler.finish();
        super.finish();
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogHelper.log(this, LogLevel.WARNING, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // After super has done its own result handling, the result handler gets the request code
        // and can pass the result to the parser registered for it through setParser.
        _resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerToRunAfterInitiation(Runnable runnable) {
        // Queued in the lifecycle handler, which decides when the runnables run.
        _lifeCycleHandler.registerToRunAfterInitiation(runnable);
    }

    @Override
    public Activity getActivity() {
        // Returns this, so the IHaveActivity contract is met without keeping a separate reference.
        return this;
    }
}
