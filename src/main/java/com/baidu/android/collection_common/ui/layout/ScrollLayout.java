/*
 * Pages children horizontally. Each child is laid out one container width to the right of the
 * previous one, and the view scrolls so that one child fills it. While a finger drags, the scroll
 * offset follows it. On release, snapToScreen picks the nearest child and starts a Scroller
 * animation, which computeScroll advances each frame, and then tells the listener.
 */
package com.baidu.android.collection_common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen each, and pages between them with a horizontal
 * swipe. The listener hears of each screen change.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScreenChanged {
		void OnChanged(int whichScreen);
	}

	private final Scroller _scroller;
	private int _curScreen = 0;
	private float _downX;
	private int _downScrollX;
	private OnScreenChanged _listener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_scroller = new Scroller(context);
	}

	public void setOnScreenChangedListener(OnScreenChanged listener) {
		_listener = listener;
	}

	public int getCurScreen() {
		return _curScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so each can be as wide as the container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Keeps the current screen in view after a re-layout, for example after a width change.
		scrollTo(_curScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			_downX = ev.getX();
			_downScrollX = getScrollX();
		}
		// Intercepts only after the finger moves more than 20 pixels horizontally from the down
		// point, so taps still reach children. The down point is recorded here because
		// onTouchEvent may never see that DOWN.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - _downX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_downX = ev.getX();
			_downScrollX = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises scrollX and reveals the next child; no clamping is
			// done while dragging.
			scrollTo(_downScrollX + (int) (_downX - ev.getX()), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int width = Math.max(getWidth(), 1);
			// Rounds to the nearest screen: width 400 and scrollX 250 give (250 + 200) / 400 = 1.
			// The max avoids dividing by zero before layout.
			snapToScreen((getScrollX() + width / 2) / width);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void snapToScreen(int whichScreen) {
		// Clamps to the valid range; with no children the upper bound is -1 and the max turns it
		// into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Animation duration in milliseconds equals the pixel distance.
		_scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		_curScreen = whichScreen;
		invalidate();
		if (_listener != null) {
			_listener.OnChanged(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller still runs, each frame scrolls to its position and requests the next
		// frame.
		if (_scroller.computeScrollOffset()) {
			scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
			postInvalidate();
		}
	}
}
