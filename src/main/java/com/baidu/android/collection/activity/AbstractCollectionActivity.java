/*
 * Base activity that forwards its lifecycle, navigation, activity results and UI-thread work to
 * separate handler objects. Each lifecycle override logs at warning level, then calls super and
 * the lifecycle handler. Super runs first on create, start, resume and restore. The handler runs
 * first on pause, stop, destroy, save and finish. Requests started with navigateForResult come
 * back through onActivityResult to resultHandler, which holds the parsers registered per request
 * code with setParser. The empty save, submit, navPrev and back methods and the extended lifecycle
 * hooks are defaults for subclasses to override.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IActivityResultOwner;
import com.baidu.android.collection_common.ui.IActivityResultParser;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.collection_common.ui.IHaveExtendedLifeCycle;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.components.ActivityLifeCycleHandler;
import com.baidu.android.collection_common.ui.components.ActivityNavigationHandler;
import com.baidu.android.collection_common.ui.components.ActivityResultHandler;
import com.baidu.android.collection_common.ui.components.UIInvokeHandler;
import com.baidu.android.collection_common.util.LogHelper;

public abstract class AbstractCollectionActivity extends AppCompatActivity implements IActivityResourceHost,
        IHaveExtendedLifeCycle, IActivityResultOwner, ICanNavigate {

    /**
     * Built at field initialisation, before onCreate runs, with this activity as its host. It
     * receives every lifecycle callback below, plus the UI resources and the after-init runnables
     * registered through this class.
     */
    private ActivityLifeCycleHandler lifeCycleHandler = new ActivityLifeCycleHandler(this);

    @Override
    public void addUIResource(IUIResource resource) {
        lifeCycleHandler.addUIResource(resource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onCreate");
        super.onCreate(savedInstanceState);
        lifeCycleHandler.onCreate(savedInstanceState);
        // Binding is the last step of creation, after both the framework and the lifecycle handler
        // have handled the saved state.
        MessageNotificationManager.bind(this, this);
    }

    @Override
    protected void onDestroy() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onDestroy");
        // Teardown reverses the create order, so the handler releases its resources while the
        // activity is still alive.
        lifeCycleHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onPause");
        lifeCycleHandler.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onResume会在onStart后调用
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onResume");
        super.onResume();
        // Runs after super, so the handler sees the activity already resumed.
        lifeCycleHandler.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Super restores the view state first, then the handler reads its own entries from the
        // same bundle.
        lifeCycleHandler.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onSaveInstanceState");
        // The handler writes into outState before the framework's own save, so both sets of
        // entries end up in one bundle.
        lifeCycleHandler.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // onStart会在onCreate后调用
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStart");
        super.onStart();
        lifeCycleHandler.onStart();
    }

    @Override
    protected void onStop() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStop");
        lifeCycleHandler.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onFinish");
        // Logged as "onFinish" though finish is not a lifecycle callback; the handler is told
        // before the framework starts finishing.
        lifeCycleHandler.finish();
        super.finish();
    }

    /**
     * Subclasses hand runnables to this handler through invokeOnUIThread when they need to touch
     * views.
     */
    private UIInvokeHandler uiInvokeHandler = new UIInvokeHandler();

    // 提供UI元素操作的
    protected void invokeOnUIThread(Runnable runnable) {
        uiInvokeHandler.invokeOnUIThread(runnable);
    }

    /**
     * Holds this activity as the context from which target activities are started, with or without
     * a request code.
     */
    private ActivityNavigationHandler navHandler = new ActivityNavigationHandler(this);

    @Override
    public void navigateForResult(Class<?> targetActivity, Bundle args, int requestCode) {
        navHandler.navigateForResult(targetActivity, args, requestCode);
    }

    @Override
    public void navigateForResult(Class<?> targetActivity, int requestCode) {
        navHandler.navigateForResult(targetActivity, requestCode);
    }

    @Override
    public void navigateTo(Class<?> targetActivity, Bundle args) {
        navHandler.navigateTo(targetActivity, args);
    }

    @Override
    public void navigateTo(Class<?> targetActivity) {
        navHandler.navigateTo(targetActivity);
    }

    private ActivityResultHandler resultHandler = new ActivityResultHandler();

    @Override
    public void setParser(int requestCode, IActivityResultParser parser) {
        resultHandler.setParser(requestCode, parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after super, including request codes that have no registered
        // parser.
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerToRunAfterInitiation(Runnable runnable) {
        lifeCycleHandler.registerToRunAfterInitiation(runnable);
    }

    /****************************** 以下为方法开始 ***************************************/
    public void save() {

    }

    /**
     * submit, navPrev and back, like save above, do nothing here; subclasses override the ones
     * their page uses.
     */
    public void submit() {
    }

    public void navPrev() {
    }

    public void back() {
    }

    /***************************** 以下为配置页面默认行为 ***************************************/
    @Override
    public Activity getActivity() {
        // Lets the handlers reach the Activity through the host interface.
        return this;
    }

    /**
     * Empty extended-lifecycle hooks; subclasses override whichever they need.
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
}
