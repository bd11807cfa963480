/*
 * A ScrollView that can still scroll when nested inside other scroll views. Every constructor
 * installs the same touch listener. When a touch begins, the listener asks each ScrollView
 * ancestor to stop intercepting touches, and it lifts that request when the touch ends or is
 * cancelled.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class StepTaskScrollView extends ScrollView {

	public StepTaskScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		makeMyScrollSmart();
	}

	public StepTaskScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeMyScrollSmart();
	}

	public StepTaskScrollView(Context context) {
		super(context);
		makeMyScrollSmart();
	}

	/**
	 * 思路：
	 * 
	 * 1.对于里面的所有父kid,改写onTouch 2.如果事件是DOWN请求，这就说明kid
	 * 有新的InterceptTouchEvent,那就把这个kid往上直到父亲是scrollview的流程找出全部的scrollview
	 * 3.然后让他们也不要拦截touch事件，那么后面的事件就只有我们这个scrollview接收了
	 * 4.在touch的最后也就是结束的时候再把其他那些scorllview们的不要拦截事件清空掉
	 * 
	 * 这样就解决了套在scrollview里的scrollview不能scroll的问题
	 */
	private void makeMyScrollSmart() {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns false, so the scroll view's own touch handling still runs
				// on every event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					requestDisallowParentInterceptTouchEvent(v, true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					requestDisallowParentInterceptTouchEvent(v, false);
				}
				return false;
			}
		});
	}

	private void requestDisallowParentInterceptTouchEvent(View child,
			Boolean b) {
		// The walk stops at the first parent that is not a View, such as the window root. Only
		// ScrollView ancestors receive the request, and other containers are stepped over.
		while (child.getParent() != null && child.getParent() instanceof View) {
			if (child.getParent() instanceof ScrollView) {
				child.getParent().requestDisallowInterceptTouchEvent(b);
			}
			child = (View) child.getParent();
		}
	}

}
