/*
 * Base for question input handlers: it stores the host fragment or activity, the question, its
 * view, view id and required flag. It also supplies do-nothing defaults for intent results, extra
 * parameters and pre-check logs. One of the two init overloads must run before subclasses rely on
 * these fields.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.android.collection.fragment.AbstractCollectionFragment;
import com.baidu.android.collection.model.page.question.CollectionQuestion;

import java.util.ArrayList;
import java.util.Map;

/**
 * 控件渲染和业务逻辑
 *
 */
public abstract class AbstractCollectionTaskInputHandler implements
        ICollectionTaskInputHandler {

    protected Activity activity;

    protected AbstractCollectionFragment mFragment;

    protected CollectionQuestion mQue;

    protected View mView;

    protected int mViewId;

    protected boolean mRequired = true;

    protected static long lastClickTime;

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    @Override
    public boolean isRequired() {
        return mRequired;
    }

    @Override
    public void setRequired(boolean required) {
        this.mRequired = required;
    }

    public View getView() {
        return mView;
    }

    public void setView(View v) {
        mView = v;
    }

    /**
     * lastClickTime is static, so every handler shares it, and a tap on one handler can block a
     * tap on another. A click counts as a double click when it arrives 1 to 799 ms after the last
     * accepted click, and only accepted clicks update the time. For example, after a click
     * accepted at 1000, a tap at 1500 returns true and keeps 1000. A tap at 1900 (900 ms later)
     * returns false and becomes the new reference.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public ICollectionTaskInputHandler init(AbstractCollectionFragment fragment,
                                            View view, int viewId, CollectionQuestion que) {
        // This overload leaves activity unset, and the Activity overload leaves mFragment unset,
        // so subclasses must use the field that matches how they were initialised. Both return
        // this so calls can be chained.
        this.mFragment = fragment;
        this.mViewId = viewId;
        this.mView = view;
        this.mQue = que;
        return this;
    }

    @Override
    public ICollectionTaskInputHandler init(Activity activity, View view, int viewId, CollectionQuestion que) {
        this.activity = activity;
        this.mViewId = viewId;
        this.mView = view;
        this.mQue = que;
        return this;
    }


    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {

    }

    public ICollectionTaskInputHandler setExtraParams(Map<String, String> params) {
        // The default ignores params and just returns this for chaining.
        return this;
    }

    @Override
    public ArrayList<Map<String, String>> getLogList() {
        // Null by default means there is no log; file handlers override this with their pre-check
        // records.
        return null;
    }

}
