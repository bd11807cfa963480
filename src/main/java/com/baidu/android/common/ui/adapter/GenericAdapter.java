/*
 * Base list adapter that holds a private Vector copy of typed items and builds row views through a
 * pluggable builder. getView reuses a recycled view when it gets one, builds a new one otherwise,
 * and lets the subclass fill it through modifyListItemView. Subclasses report clicks through
 * triggerClickItem to an optional listener.
 */
package com.baidu.android.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Vector;

public abstract class GenericAdapter<TItem, TListItemView extends View>
        extends BaseAdapter {
    public interface IListItemViewBuilder<TListItemView> {
        TListItemView buildView(Context context);
    }
    
    private IListItemViewBuilder<TListItemView> _builder = null;
    
    public void setListItemViewBuilder(IListItemViewBuilder<TListItemView> builder) {
        _builder = builder;
    }
    
    /**
     * Throws IllegalStateException when getView needs a new view and no builder has been set.
     */
    protected IListItemViewBuilder<TListItemView> getListItemViewBuilder() {
        if (_builder == null) {
            throw new IllegalStateException("List Item View Builder is not set.");
        }
        
        return _builder;
    }
    
    
    public interface ListItemOnClickListener<TItem> {
        public void onClick(TItem item);
    }
    
    private Context _context;
    protected Context getContext() {
        return _context;
    }
    private List<TItem> _items;
    public List<TItem> getItems() {
        return _items;
    }
    /**
     * Copies the given items into the internal list; a null argument just clears it.
     */
    public void setItems(List<TItem> items) {
        _items.clear();
        if (items != null) {
            _items.addAll(items);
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
        // The id is the row position, so an item's id changes when it moves.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TListItemView listItemView;
        if (convertView == null) {
            listItemView = (TListItemView) getListItemViewBuilder().buildView(
                    _context);
        }
        else {
            // A recycled view is assumed to come from this adapter's builder; the cast is
            // unchecked.
            listItemView = (TListItemView) convertView;
        }

        TItem item = _items.get(position);
        // Null items skip modifyListItemView and get the view as it was built or recycled.
        if (item != null) {
            modifyListItemView(item, listItemView, position);
        }

        return listItemView;
    }

    protected abstract void modifyListItemView(TItem item, TListItemView listItemView, int position);

    /**
     * Does nothing when no listener is set.
     */
    protected void triggerClickItem(TItem model) {
        if (_listItemOnClickListener != null) {
            _listItemOnClickListener.onClick(model);
        }
    }

    private ListItemOnClickListener<TItem> _listItemOnClickListener;

    public void setListItemOnClickListener(
            ListItemOnClickListener<TItem> listener) {
        _listItemOnClickListener = listener;
    }
}
