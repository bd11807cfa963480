/*
 * The header is added as child 0 and hidden by a top margin of minus its height; the content to be
 * pulled is child 1. onInterceptTouchEvent takes over a downward drag only when the content is
 * scrolled to its top. onTouchEvent then moves the header and steps through pulling,
 * release-to-refresh and refreshing. While refreshing, every touch is passed on until
 * finishRefreshing resets the header and status.
 */
package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;

/**
 * Pull to refresh: a vertical layout whose header shows while its list (the first child of the
 * layout) is pulled down from its top; released far enough, it tells the listener to refresh and
 * keeps the header until finishRefreshing.
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PULLING = 1;
	private static final int STATUS_RELEASE_TO_REFRESH = 2;
	private static final int STATUS_REFRESHING = 3;

	private TextView _header;
	private int _headerHeight;
	private int _touchSlop;
	private int _status = STATUS_IDLE;
	/**
	 * -1 means no gesture is in progress; a move is intercepted only after a down has been
	 * recorded.
	 */
	private float _downY = -1;
	private PullToRefreshListener _listener;
	/**
	 * The caller's id of this list.
	 */
	private int _id;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp converted to pixels.
		_headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		_header = new TextView(context);
		_header.setGravity(Gravity.CENTER);
		_header.setText(R.string.pull_to_refresh);
		addView(_header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, _headerHeight));
		setHeaderOffset(-_headerHeight);
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		_listener = listener;
		_id = id;
	}

	/**
	 * Hides the header; a list can be pulled again.
	 */
	public void finishRefreshing() {
		_status = STATUS_IDLE;
		_header.setText(R.string.pull_to_refresh);
		setHeaderOffset(-_headerHeight);
	}

	private void setHeaderOffset(int topMargin) {
		LayoutParams params = (LayoutParams) _header.getLayoutParams();
		params.topMargin = topMargin;
		_header.setLayoutParams(params);
	}

	private boolean isContentAtTop() {
		// Child 1 is the content, because the header occupies index 0.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			View first = list.getChildAt(0);
			// An empty list counts as being at the top; otherwise the first position must be
			// showing and not scrolled above the top padding.
			return first == null
					|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list
							.getPaddingTop());
		}
		// Other views are at the top when they cannot scroll up; missing content also counts as at
		// the top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (_status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than the touch slop, with the content at its top, is
			// taken, so ordinary scrolling stays with the list.
			return _downY >= 0 && event.getRawY() - _downY > _touchSlop && isContentAtTop();
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (_status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_downY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - _downY);
			if (distance <= 0) {
				// A move back above the start point changes neither the header nor the status.
				return false;
			}
			// The header follows half the finger's way.
			setHeaderOffset(Math.min(distance / 2 - _headerHeight, _headerHeight));
			// With a 120px header (60dp at density 2), a 100px drag sets the offset to -70 and
			// stays in pulling. A 300px drag gives 150 > 120, offset 30 and release-to-refresh.
			// The offset stops at the header height from a 480px drag on.
			_status = distance / 2 > _headerHeight ? STATUS_RELEASE_TO_REFRESH
					: STATUS_PULLING;
			_header.setText(_status == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_downY = -1;
			// The listener is told once per release, and the header stays at offset 0 until
			// finishRefreshing is called.
			if (_status == STATUS_RELEASE_TO_REFRESH) {
				_status = STATUS_REFRESHING;
				_header.setText(R.string.refreshing);
				setHeaderOffset(0);
				if (_listener != null) {
					_listener.onRefresh();
				}
			} else {
				// A release before the threshold hides the header again and returns to idle.
				finishRefreshing();
			}
			return true;
		default:
			return false;
		}
	}
}
