/*
 * Lets the user pick a list sort field and direction from a panel toggled by a sort button, and
 * announces each choice through the onSortChanged event. Each SortItem keeps its current direction
 * and a default. Choosing an item records a snapshot as the current sort status, flips that item
 * for the next click, and resets every other item. The snapshot is saved in the instance state and
 * replayed in create, so create must run with the saved bundle to restore the choice.
 */
package com.baidu.addressugc.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.model.ISortStatus;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sort controller of sort
 */
public class SortController implements IUIResource {

	/**
	 * A sort choice bound to a panel button by view id. Its direction flips on each use and
	 * returns to the constructor's direction on reset.
	 */
	public static class SortItem implements Serializable, ISortStatus {

		private static final long serialVersionUID = -4224085600572939663L;
		private String _name;
		private int _btnId;
		private int _sortType;
		private boolean _isAsc;
		private boolean _isAscDefault;

		public SortItem(final String name, final int btnId, final int sortType, final boolean isAsc) {
			this._name = name;
			this._btnId = btnId;
			this._sortType = sortType;
			this._isAsc = isAsc;
			this._isAscDefault = isAsc;
		}
		
		public void reset() {
			this._isAsc = this._isAscDefault;
		}
		
		public void toggle() {
			this._isAsc = !this._isAsc;
		}

		public String getName() {
			return _name;
		}
		
		public int getBtnId() {
			return _btnId;
		}
		
		public int getSortType() {
			return _sortType;
		}

		public boolean isAsc() {
			return _isAsc;
		}

		/**
		 * Builds the copy with the default direction first, then overwrites the current one, so
		 * the copy keeps both values.
		 */
		public SortItem clone() {
			final SortItem item = new SortItem(this._name, this._btnId, this._sortType, this._isAscDefault);
			item._isAsc = this._isAsc;
			return item;
		}
	}

	private Button _btnSort;
	private View _vSortPanel;
	private List<SortItem> _items = new ArrayList<SortItem>();
	private IEventPort<GenericEventObject<ISortStatus>> _eventSortChanged = new EventPort<GenericEventObject<ISortStatus>>();

	private SortItem _currentSortItem;
	private ISortStatus _defaultSortStatus;
	
	public SortController(final Button btnSort, final View vSortPanel, final List<SortItem> items,
			final ISortStatus defaultSortStatus) {
		_btnSort = btnSort;
		_defaultSortStatus = defaultSortStatus;
		_vSortPanel = vSortPanel;
		_vSortPanel.setVisibility(View.GONE);
		_items.addAll(items);
	}
	
	private List<SortItem> getItems() {
		return _items;
	}
	
	public IEventSource<GenericEventObject<ISortStatus>> onSortChanged() {
		return this._eventSortChanged.getEventSource();
	}

	/**
	 * Before any sort has been chosen, the default status given to the constructor is reported.
	 */
	public ISortStatus getCurrentSortStatus() {
		return (_currentSortItem != null) ? _currentSortItem : _defaultSortStatus;
	}
	
	@Override
	public void create(final Bundle args) {
		_btnSort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips the panel between shown and hidden. Button listeners and icons
				// are refreshed only when it opens.
				_vSortPanel.setVisibility(_vSortPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if (_vSortPanel.getVisibility() == View.VISIBLE) {
					setUpSortButtons();
				}
			}
		});

		if (args != null) {
			_currentSortItem = (SortItem) args.getSerializable("currentSortItem");
			if (_currentSortItem != null) {
				// the saved item holds the state before its toggle, so toggle the matching item once more
				for (final SortItem item : getItems()) {
					if (item.getBtnId() != _currentSortItem.getBtnId()) {
						continue;
					}
					if (item.isAsc() == _currentSortItem.isAsc()) {
						item.toggle();
					}
					break;
				}
				refreshUI();
			}
		}
	}

	/**
	 * The snapshot is taken before the toggle, so it holds the direction applied now while the
	 * list item holds the next one. For a default-ascending item, the first click sorts ascending
	 * and leaves the item descending; the second click sorts descending.
	 */
	private void triggerSort(final SortItem item) {
		_currentSortItem = item.clone();
		
		item.toggle();
		
		for (SortItem sorter : getItems()) {
			// 与当前不同的Controller的执行reset操作
			if (sorter.getBtnId() != _currentSortItem.getBtnId()) {
				sorter.reset();
			}
		}
		
		// When reached from a panel click the panel is already hidden, so only the sort button's
		// text changes here.
		refreshUI();
		_eventSortChanged.fireEvent(new GenericEventObject<ISortStatus>(this, _currentSortItem));
	}

	/**
	 * Listeners are attached again each time the panel opens, replacing those set on earlier
	 * openings.
	 */
	private void setUpSortButtons() {
		for (final SortItem item : getItems()) {
			((Button) _vSortPanel.findViewById(item.getBtnId()))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							_vSortPanel.setVisibility(View.GONE);
							triggerSort(item);
						}
					});
		}
		refreshUI();
	}

	private void refreshUI() {
		// Each icon shows the direction the item will sort in on its next click.
		if (_vSortPanel.getVisibility() == View.VISIBLE) {
			for (final SortItem item : getItems()) {
				final Button btnSort = (Button) _vSortPanel.findViewById(item.getBtnId());
				final int iconRes = item.isAsc() ? R.drawable.v2_i_sort_asc : R.drawable.v2_i_sort_desc;
				btnSort.setCompoundDrawablesWithIntrinsicBounds(null, null, SysFacade.getResourceManager().getDrawable(iconRes), null);
			}
		}

		if (_currentSortItem != null) {
			// The button text is the chosen item's name plus a direction suffix; with no choice
			// made it is the default status's name.
			_btnSort.setText(_currentSortItem.getName() + " " + (_currentSortItem.isAsc() ? "升序" : "降序"));
		} else {
			_btnSort.setText(_defaultSortStatus.getName());
		}
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void bind(IUIResourceHost host) {
		host.addUIResource(this);
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean needSaveInstanceState() {
		return true;
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	/**
	 * Empty because the saved sort choice is restored in create(args) instead.
	 */
	@Override
	public void restoreInstanceState(Bundle args) {
		
	}

	@Override
	public void saveInstanceState(Bundle args) {
		// Stores the snapshot, or null when nothing was chosen, under the key that create reads
		// back.
		args.putSerializable("currentSortItem", _currentSortItem);
	}
}
