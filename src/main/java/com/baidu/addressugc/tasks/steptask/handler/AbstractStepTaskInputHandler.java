/*
 * Holds the state shared by step-task input handlers: the view id, whether the input is required,
 * and the bound View, each with plain accessors; subclasses supply the rest of the handler
 * interface.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.view.View;

public abstract class AbstractStepTaskInputHandler implements IStepTaskInputHandler {

    protected int mViewId;

    protected boolean mNecessary;

    protected View mView;

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int viewId) {
        this.mViewId = viewId;
    }

    @Override
    public boolean isNecessary() {
        return mNecessary;
    }

    public void setNecessary(boolean necessary) {
        this.mNecessary = necessary;
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }

}
