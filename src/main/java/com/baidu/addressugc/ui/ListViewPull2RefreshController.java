/*
 * Loads a list page by page as the user scrolls to its bottom, and shows a back-to-top button once
 * the list has scrolled past its first few rows. The scroll listener spots a real scroll to the
 * end and calls retrieveMoreData, which calls the subclass's pullData. The subclass must then call
 * notifyLoadingStatusUpdate, which writes the results into the shared data list and hides the
 * spinner. The spinner's visibility doubles as the busy flag, so no new page is requested until
 * that callback arrives.
 */
package com.baidu.addressugc.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.List;

/**
 * Controller to implement pull to get more items.
 */
public abstract class ListViewPull2RefreshController<T> {

	/**
	 * Rows that must be scrolled past before the back-to-top button appears: it shows once
	 * firstVisibleItem is 4 or more.
	 */
	private static final int BACK_TOP_BUTTON_POS = 3;
	
	private int _pageSize = 50;

	private Button _btnBackTop = null;
	
	private ImageView _ivSpinner = null;

	private ListView _lvContent = null;

	/**
	 * Set when the last successful load returned nothing; this blocks further paging until
	 * refreshData clears it.
	 */
	private boolean _isLastResultEmpty = false;
	/**
	 * The caller's list itself, changed in place by notifyLoadingStatusUpdate, so the caller sees
	 * the new items.
	 */
	private List<T> _dataList = null;
	
	// default enabled.
	private boolean _pageControllerEnabled = true;

	public ListViewPull2RefreshController(final ListView lvContent,
			final ImageView ivSpinner, final int pageSize, final List<T> dataList) {
		this._lvContent = lvContent;
		this._ivSpinner = ivSpinner;
		this._pageSize = pageSize;
		// The spinner must not be null; GONE here marks the controller as idle, which
		// retrieveMoreData requires.
		this._ivSpinner.setVisibility(View.GONE);
		this._lvContent.setOnScrollListener(_listViewOnScrollListener);
		this._isLastResultEmpty = false;
		this._dataList = dataList;
	}

	/**
	 * Same as the first constructor, but also drives a back-to-top button, which may be null.
	 */
	public ListViewPull2RefreshController(final ListView lvContent,
			final ImageView ivSpinner, final Button btnBackTop, final int pageSize, final List<T> dataList) {
		this._lvContent = lvContent;
		this._ivSpinner = ivSpinner;
		this._pageSize = pageSize;
		this._ivSpinner.setVisibility(View.GONE);
		this._btnBackTop = btnBackTop;
		this._lvContent.setOnScrollListener(_listViewOnScrollListener);
		this._isLastResultEmpty = false;
		this._dataList = dataList;
	}

	private OnScrollListener _listViewOnScrollListener = new OnScrollListener() {
		private int _scrollState = 0;

		@Override
		public void onScrollStateChanged(final AbsListView view,
				final int scrollState) {
			_scrollState = scrollState;
		}

		@Override
		public void onScroll(final AbsListView view,
				final int firstVisibleItem, final int visibleItemCount,
				final int totalItemCount) {
			// filter fling/touch scroll.
			// to prevent small move that very close to end of list.
			if (_scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Scroll callbacks while idle (for example after layout) are ignored, so only a
				// touch or fling can trigger paging.
				return;
			}

			// when it is 'real' scroll to end of list :
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// if page-based operation is enabled, then call pullData() to fetch more data.
				if (isPageControllerEnabled()) {
					// An empty view has no children, so 0 + 0 == 0 never triggers a load.
					if (view.getChildCount() > 0) {
						final int last = view.getChildAt(view.getChildCount() - 1).getBottom();
						// Loads only when the last child's bottom is within 1 px of the view's
						// bottom, meaning the final row is fully shown. The offset passed is the
						// current item count, for example 50 when 50 rows are loaded.
						if (Math.abs(last - view.getHeight()) <= 1) {
						// last == view.getHeight()
						retrieveMoreData(totalItemCount, _pageSize);
						LogHelper.log(this, "Reached the end of list: " 
								+ String.valueOf(last) + ", " + String.valueOf(view.getHeight()));
						} 
					}
    			}
			}
			
			if (_btnBackTop != null) {
				if (firstVisibleItem > BACK_TOP_BUTTON_POS) {
					_btnBackTop.setVisibility(View.VISIBLE);			
				} else {
					_btnBackTop.setVisibility(View.INVISIBLE);	
				}
			}
		}
	};

	/**
	 * Retrieve more(next page) data.
	 */
	private void retrieveMoreData(final int offset, final int pageSize) {
		// Skips the request while a page is loading (spinner visible) or after an empty result.
		if (_ivSpinner.getVisibility() == View.GONE && !_isLastResultEmpty) {
			// 获取第一次、刷新等情况时，覆盖加载
			if (offset > 0) {
				_ivSpinner.setVisibility(View.VISIBLE);					
			}

			LogHelper.log(this, "pullData");
			pullData(offset, pageSize);
		}
	}

	public void refreshData() {
		this._isLastResultEmpty = false;
		retrieveMoreData(0, this._pageSize);
	}

	/**
	 * Subclasses call this when a pullData request finishes. On success it truncates the list to
	 * offset and then appends the items. For example, with offset 50 and 60 entries, entries 50 to
	 * 59 are replaced; with offset 0 the whole list is replaced.
	 */
	protected void notifyLoadingStatusUpdate(final boolean isSuccessful, 
			final List<T> items, final int offset) {
		// notify suc.
		if (isSuccessful) {
			this._isLastResultEmpty = (null == items || items.size() == 0);

			while (this._dataList.size() > offset) {
				this._dataList.remove(offset);
			}

			if (null != items) {
				this._dataList.addAll(items);
			}
			if (_isLastResultEmpty) {
				SysFacade.showToast("没有更多数据了");
			}
		}
		// Hidden on failure too, so a later scroll to the end can retry.
		_ivSpinner.setVisibility(View.GONE);
	}

	public boolean isPageControllerEnabled() {
		return _pageControllerEnabled;
	}

	public void setPageControllerEnabled(final boolean pageControllerEnabled) {
		this._pageControllerEnabled = pageControllerEnabled;
	}

	protected abstract void pullData(final int offset, final int pageSize);
}
