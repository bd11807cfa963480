/*
 * Base list adapter that keeps its own copy of a typed item list and builds row views through a
 * builder, which must be set before the first new row is needed. getView reuses a recycled view
 * when it gets one and otherwise builds a new one, then passes the item to modifyListItemView to
 * bind it. Subclasses call triggerClickItem to forward a row click to the registered listener.
 */
package com.baidu.android.collection_common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Vector;

public abstract class GenericAdapter<TItem, TListItemView extends View> extends BaseAdapter {
	private List<TItem> _items;
	private Context _context;
	private ListItemOnClickListener<TItem> _listItemOnClickListener;
	
	protected Context getContext() {
		return _context;
	}
	
	public List<TItem> getItems() {
		return _items;
	}

	/**
	 * Replaces the contents in place rather than keeping the caller's list, so later changes to
	 * that list do not reach the adapter; null just empties it.
	 */
	public void setItems(List<TItem> items) {
		this._items.clear();
		if (items != null) {
			this._items.addAll(items);
		}
	}
	
	public GenericAdapter(Context context) {
		_context = context;
		_items = new Vector<TItem>();
	}
	
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an id refers to whatever item sits there after setItems.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view is cast unchecked, so it must be a view this adapter built.
		TListItemView result = (TListItemView) view;
		
		if (result == null) {
			result = getListItemViewBuilder().buildView(_context);
		}
		TItem itemModel = _items.get(position);
		// A null item leaves the reused or newly built view with whatever content it already had.
		if(itemModel != null)
			modifyListItemView(itemModel, result, position);		
		
		return result;
	}
	
	protected abstract void modifyListItemView(TItem model, TListItemView view, int position);

	protected void triggerClickItem(TItem model) {
		if (_listItemOnClickListener != null) {
			_listItemOnClickListener.onClick(model);
		}
	}
	
	public static interface ListItemOnClickListener<TItem> {
		void onClick(TItem model);
	}

	public void setListItemOnClickListener(ListItemOnClickListener<TItem> listItemOnClickListener) {
		this._listItemOnClickListener = listItemOnClickListener;
	}

	public static interface IListItemViewBuilder<TListItemView> {
		TListItemView buildView(Context context);
	}
	
	private IListItemViewBuilder<TListItemView> _builder = null;
	public void setListItemViewBuilder(IListItemViewBuilder<TListItemView> builder) {
		this._builder = builder;
	}
	
	protected IListItemViewBuilder<TListItemView> getListItemViewBuilder() {
		// Throws if no builder has been set, because getView cannot create a new row without one.
		if (this._builder == null) {
			throw new IllegalStateException("List Item View Builder is not set.");
		}
		
		return this._builder;
	}
}
