/*
 * List adapter for items of mixed types. For each row it asks the dispatcher for a builder, builds
 * a new view when the recycled one is missing or carries a different category tag, and binds the
 * item to views that accept a model. Row clicks and builder events all go through one event port,
 * which callers subscribe to through onItemOperation.
 */
package com.baidu.android.collection_common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.android.collection_common.R;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;

import java.util.List;
import java.util.Vector;

public class MultiSourceAdapter extends BaseAdapter {
	private List<IListItemData> _items;
	/**
	 * Shared port: builders receive it through setUIEventDispatcher and row clicks fire into it,
	 * so a single subscription sees both kinds of event.
	 */
	protected IEventPort<ListItemViewEventObject> _eventItemOperation = new EventPort<ListItemViewEventObject>();
	
	private IListItemViewBuilderDispatcher _dispatcher;
	private Context _context;
	
	protected IListItemViewBuilderDispatcher getListItemViewDispatcher() {
		return _dispatcher;
	}
	
	protected Context getContext() {
		return _context;
	}
	
	public List<IListItemData> getItems() {
		return _items;
	}

	/**
	 * Copies the items into the adapter's own list, so the caller's list is not kept; null empties
	 * the adapter.
	 */
	public void setItems(List<IListItemData> items) {
		this._items.clear();
		if (items != null) {
			this._items.addAll(items);
		}
	}
	
	public MultiSourceAdapter(Context context, IListItemViewBuilderDispatcher dispatcher) {
		_context = context;
		_items = new Vector<IListItemData>();
		_dispatcher = dispatcher;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final IListItemData item = _items.get(position);
		
		if (item == null) {
			return null;
		}
		
		IListItemViewBuilder builder = getListItemViewDispatcher().getViewBuilder(item);
		if (builder == null) {
			return null;
		}
		
		String category = builder.getViewCategory();
		// The category tag decides reuse: a missing or differently tagged view is replaced by a
		// new one from the builder, which is handed the event port before it builds.
		if ((view == null) || 
			(view.getTag(R.id.tagListItemCategory)!=category)) {
			builder.setUIEventDispatcher(_eventItemOperation);
			view = builder.getView(_context);
			view.setTag(R.id.tagListItemCategory, category);
		} 
		
		// The listener is replaced on every bind so that it captures this row's current item; a
		// click fires a "click" event carrying the clicked view and that item.
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				_eventItemOperation.fireEvent(new ListItemViewEventObject(clickedView, item, "click", null));
			}
		});
		
		modifyListItemView(item, view, position);
		
		return view;
	}
	
	public IEventSource<ListItemViewEventObject> onItemOperation() {
		return _eventItemOperation.getEventSource();
	}
	
	/**
	 * Only views implementing IHaveListItemViewModel receive the item; any other view is returned
	 * as the builder made it, and subclasses can override this to bind differently.
	 */
	protected <TItem extends IListItemData> void modifyListItemView(TItem item, View view, int position) {
		if (view instanceof IHaveListItemViewModel) {
			IHaveListItemViewModel<TItem> model = (IHaveListItemViewModel<TItem>)view;
			model.setItem(item);
		}
	}
}
