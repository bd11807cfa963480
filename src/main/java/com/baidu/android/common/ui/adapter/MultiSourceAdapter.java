/*
 * List adapter for mixed item types. For each row the dispatcher picks a view builder, a view is
 * built or reused by comparing category tags, and a click listener is attached. Builders and row
 * clicks report through one shared event port, which listeners reach through onItemOperation. Rows
 * whose item is null, or that have no builder, return a null view.
 */
package com.baidu.android.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.android.common.R;
import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;
import com.baidu.android.common.ui.layout.IListItemViewBuilder;
import com.baidu.android.common.ui.layout.ListItemViewEventObject;

import java.util.List;
import java.util.Vector;

public class MultiSourceAdapter extends BaseAdapter {
    private IListItemViewBuilderDispatcher _dispatcher;

    protected IListItemViewBuilderDispatcher getListItemViewDispatcher() {
        return _dispatcher;
    }

    private Context _context;

    protected Context getContext() {
        return _context;
    }

    private List<IListItemData> _items;

    public List<IListItemData> getItems() {
        return _items;
    }

    /**
     * Copies the given items into the internal list; a null argument just clears it.
     */
    public void setItems(List<IListItemData> items) {
        _items.clear();
        if (items != null) {
            _items.addAll(items);
        }
    }

    public MultiSourceAdapter(Context context,
            IListItemViewBuilderDispatcher dispatcher) {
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

    protected <TItem extends IListItemData> void modifyListItemView(
            TItem item, final View listItemView, int position) {
        // Views that don't implement IHaveListItemViewModel are left unchanged; the cast to the
        // item type is unchecked.
        if (listItemView instanceof IHaveListItemViewModel) {
            ((IHaveListItemViewModel<TItem>) listItemView).setItem(item);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IListItemData item = _items.get(position);
        View listItemView = null;
        if (item != null) {
            IListItemViewBuilder builder = getListItemViewDispatcher()
                    .getViewBuilder(item);
            if (builder != null) {
                String vc = builder.getViewCategory();
                listItemView = convertView;
                // Reuse needs the recycled view's category tag to be the same String object,
                // because != compares references; a builder that returns a literal such as
                // "Default" matches every time.
                if (listItemView == null
                        || listItemView
                                .getTag(R.id.tagListItemCategory) != vc) {
                    // The builder gets the event port before it builds, so the new view can fire
                    // events through it.
                    builder.setUIEventDispatcher(_eventItemOperation);
                    listItemView = builder.getView(_context);
                    listItemView.setTag(R.id.tagListItemCategory, vc);
                }
                // A new listener on each bind captures this row's item, so a recycled view reports
                // its current item in the "click" event.
                listItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _eventItemOperation
                                .fireEvent(new ListItemViewEventObject(v, item,
                                        "click", null));
                    }
                });
                modifyListItemView(item, listItemView, position);
            }
        }

        return listItemView;
    }

    public IEventSource<ListItemViewEventObject> onItemOperation() {
        return _eventItemOperation.getEventSource();
    }

    /**
     * Protected so subclasses can fire their own events on the same port.
     */
    protected IEventPort<ListItemViewEventObject> _eventItemOperation = new EventPort<ListItemViewEventObject>();

}
