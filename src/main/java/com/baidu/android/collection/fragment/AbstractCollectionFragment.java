/*
 * Base support Fragment that hands its lifecycle, navigation, activity-result and UI-thread calls
 * to four helper handlers. The handlers are created in onActivityCreated, so every method that
 * delegates to one needs that callback to have run first. Lifecycle calls are ordered so the
 * handler starts or resumes after the framework, and pauses, stops or is destroyed before it.
 * Subclasses override the empty init hooks and the protected onPrePause and onPostResume.
 */
package com.baidu.android.collection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IActivityResultOwner;
import com.baidu.android.collection_common.ui.IActivityResultParser;
import com.baidu.android.collection_common.ui.ICanFindViewById;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.collection_common.ui.IHaveExtendedLifeCycle;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.components.ActivityResultHandler;
import com.baidu.android.collection_common.ui.components.FragmentLifeCycleHandler;
import com.baidu.android.collection_common.ui.components.FragmentNavigationHandler;
import com.baidu.android.collection_common.ui.components.UIInvokeHandler;
import com.baidu.android.collection_common.util.LogHelper;

public abstract class AbstractCollectionFragment extends Fragment implements
        IActivityResourceHost, ICanFindViewById, IHaveExtendedLifeCycle,
        IActivityResultOwner, ICanNavigate {

    /**
     * Protected so subclasses can reach the lifecycle handler directly; it is null until
     * onActivityCreated.
     */
    protected FragmentLifeCycleHandler lifeCycleHandler;
    private UIInvokeHandler uiInvokeHandler;
    private FragmentNavigationHandler navHandler;
    private ActivityResultHandler resultHandler;

    @Override
    public void addUIResource(IUIResource resource) {
        this.lifeCycleHandler.addUIResource(resource);
    }

    @Override
    public View findViewById(int id) {
        // getView() is non-null only between onCreateView and onDestroyView, so this call fails
        // outside that window.
        return getView().findViewById(id);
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

    @Override
    public void onSaveInstanceState(Bundle outInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onActivityCreated");
        // All four handlers are built here, not in the constructor; the lifecycle and navigation
        // handlers are both given this fragment.
        lifeCycleHandler = new FragmentLifeCycleHandler(this);
        uiInvokeHandler = new UIInvokeHandler();
        navHandler = new FragmentNavigationHandler(this);
        resultHandler = new ActivityResultHandler();
        // Forwarded last, once every handler field has been assigned.
        lifeCycleHandler.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onDestroy");
        // Handler cleanup runs before super.onDestroy, while the fragment has not yet finished
        // being destroyed.
        this.lifeCycleHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onPause");
        // The hook runs before super.onPause, so the handler pauses ahead of the framework; an
        // override of onPrePause that skips super never pauses the handler.
        onPrePause();
        super.onPause();
    }

    protected void onPrePause() {
        this.lifeCycleHandler.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onResume");
        super.onResume();
        // Mirror of onPause: the handler resumes only after super.onResume has completed.
        onPostResume();
    }

    protected void onPostResume() {
        this.lifeCycleHandler.onResume();
    }

    @Override
    public void onStart() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStart");
        super.onStart();
        this.lifeCycleHandler.onStart();
    }

    @Override
    public void onStop() {
        LogHelper.log(this, LogHelper.LogLevel.WARNING, "onStop");
        // Stopped before super.onStop, the reverse of the order used in onStart.
        this.lifeCycleHandler.onStop();
        super.onStop();
    }

    protected void invokeOnUIThread(Runnable runnable) {
        // Delegates to the UI invoke handler, which is null until onActivityCreated, so calls from
        // the constructor or onCreate fail.
        uiInvokeHandler.invokeOnUIThread(runnable);
    }

    @Override
    public void navigateForResult(Class<?> activityType, Bundle extras, int requestCode) {
        this.navHandler.navigateForResult(activityType, extras, requestCode);
    }

    @Override
    public void navigateForResult(Class<?> activityType, int requestCode) {
        this.navHandler.navigateForResult(activityType, requestCode);
    }

    @Override
    public void navigateTo(Class<?> activityType, Bundle extras) {
        this.navHandler.navigateTo(activityType, extras);
    }

    @Override
    public void navigateTo(Class<?> activityType) {
        this.navHandler.navigateTo(activityType);
    }

    @Override
    public void setParser(int requestCode, IActivityResultParser parser) {
        // The parser is stored in the result handler under requestCode, the same handler that
        // receives every result in onActivityResult.
        this.resultHandler.setParser(requestCode, parser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, is passed on after the framework's own
        // processing.
        this.resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerToRunAfterInitiation(Runnable R) {
        this.lifeCycleHandler.registerToRunAfterInitiation(R);
    }

    @Override
    public void finish() {
        // Finishes the whole host activity, not just this fragment; getActivity() is null once the
        // fragment is detached.
        getActivity().finish();
    }
}
