/*
 * Fragment counterpart of AbstractActivity, but its four helpers are created in onActivityCreated
 * rather than at construction. Lifecycle forwarding, addUIResource, navigation, invokeOnUIThread
 * and setParser must therefore not be reached before that callback, since the fields are null
 * until then. Pause and resume reach the handler through protected onPrePause and onPostResume,
 * which subclasses can override. finish closes the whole hosting activity.
 */
package com.baidu.android.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.android.common.ui.components.ActivityResultHandler;
import com.baidu.android.common.ui.components.FragmentLifeCycleHandler;
import com.baidu.android.common.ui.components.FragmentNavigationHandler;
import com.baidu.android.common.ui.components.UIInvokeHandler;
import com.baidu.android.common.util.LogHelper;

/**
 * Abstract fragment with basic behaviors of IActivityResourceHost /
 * IHaveExtendedLifeCycle / IActivityResultOwner / ICanNavigate interfaces.
 * 
 */
public abstract class AbstractFragment extends Fragment implements IActivityResourceHost,
        ICanFindViewById, IHaveExtendedLifeCycle, IActivityResultOwner, ICanNavigate {
    /**
     * Protected so subclasses can reach it; null until onActivityCreated.
     */
    protected FragmentLifeCycleHandler _lifeCycleHandler;

    private UIInvokeHandler _uiInvokeHandler;

    private FragmentNavigationHandler _navHandler;

    private ActivityResultHandler _resultHandler;

    @Override
    public void addUIResource(IUIResource resource) {
        _lifeCycleHandler.addUIResource(resource);
    }

    @Override
    public View findViewById(int resId) {
        // Goes through getView(), so it is valid only while this fragment's view exists.
        return getView().findViewById(resId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onActivityCreated");
        // Each call to onActivityCreated builds fresh helpers, replacing any earlier ones, and
        // only then forwards the callback.
        _lifeCycleHandler = new FragmentLifeCycleHandler(this);
        _uiInvokeHandler = new UIInvokeHandler();
        _navHandler = new FragmentNavigationHandler(this);
        _resultHandler = new ActivityResultHandler();
        _lifeCycleHandler.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
    }

    @Override
    public void onLoadInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onDestroy");
        _lifeCycleHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onPause");
        // The handler is told before super.onPause, through the overridable onPrePause.
        onPrePause();
        super.onPause();
    }

    protected void onPrePause() {
        _lifeCycleHandler.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onResume");
        super.onResume();
        // The handler is told after super.onResume, through the overridable onPostResume.
        onPostResume();
    }

    protected void onPostResume() {
        _lifeCycleHandler.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only logs the bundle size; this method neither calls super nor writes anything into
        // outState.
        LogHelper.log(this, "outstate size is : " + outState.size());
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStart");
        super.onStart();
        _lifeCycleHandler.onStart();
    }

    @Override
    public void onStop() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStop");
        _lifeCycleHandler.onStop();
        super.onStop();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerToRunAfterInitiation(Runnable runnable) {
        _lifeCycleHandler.registerToRunAfterInitiation(runnable);
    }
    
    @Override
    public void finish() {
        // Finishes the hosting activity, not just this fragment.
        getActivity().finish();
    }
}
