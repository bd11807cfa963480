/*
 * Base class for input handlers that stores the question, the bound view, its view id and a
 * required flag (true by default). The two init overloads bind the handler either to a fragment or
 * to an activity, and each sets only its own owner field. Both return this, so a handler can be
 * created and initialised in one expression. handleIntent does nothing unless a subclass overrides
 * it.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.model.MarkQuestion;

public abstract class AbstractMarkTaskInputHandler implements IMarkTaskInputHandler {
	
	protected MarkQuestion mQue;
	protected MarkPageFragment mFragment;
	protected Activity activity;
    protected int mViewId;
	/**
	 * Static, so one click timestamp is shared by every handler instance.
	 */
	protected static long lastClickTime;
    protected View mView;
    protected boolean mRequired = true;
    
    @Override
    public boolean isRequired() {
    	return mRequired;
    }

    @Override
    public void setRequired(boolean required) {
    	mRequired = required;
    }

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int id) {
        mViewId = id;
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }
    
    /**
     * Returns true when called less than 800 ms after the last recorded click, and in that case
     * does not update the timestamp. For example, a click at 1000 is recorded, one at 1500 gives
     * 500 and returns true, and one at 1900 gives 900, returns false and records 1900. A
     * difference of zero or less also counts as a fresh click.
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
	public IMarkTaskInputHandler init(MarkPageFragment fragment, View view, int viewId, MarkQuestion que) {
		mFragment = fragment;
		mViewId = viewId;
		mView = view;
		this.mQue = que;
		return this;
	}
	
	@Override
	public IMarkTaskInputHandler init(Activity activity, View view, int viewId, MarkQuestion que) {
		this.activity = activity;
		mViewId = viewId;
		mView = view;
		this.mQue = que;
		return this;
	}
	
	@Override
	public void handleIntent(int requestCode, int resultCode, Intent data) {
	}

}
