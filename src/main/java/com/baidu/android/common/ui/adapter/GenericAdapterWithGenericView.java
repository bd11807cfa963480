/*
 * Adapter whose rows are GenericListItemView instances: each row receives its item and one shared
 * click listener. That listener reads the item back from the clicked view and passes it to
 * triggerClickItem.
 */
package com.baidu.android.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.android.common.ui.layout.GenericListItemView;

public class GenericAdapterWithGenericView<TItem> extends
        GenericAdapter<TItem, GenericListItemView<TItem>> {

    public GenericAdapterWithGenericView(Context context) {
        super(context);
    }

    @Override
    protected void modifyListItemView(TItem item,
            GenericListItemView<TItem> listItemView, int position) {
        listItemView.setItem(item);
        listItemView.setOnClickListener(_itemOnClickListener);
    }

    private View.OnClickListener _itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reading the item from the view rather than from a position keeps clicks matched to
            // the right item on recycled rows.
            if (v instanceof GenericListItemView<?>) {
                @SuppressWarnings("unchecked")
                TItem item = ((GenericListItemView<TItem>) v).getItem();
                triggerClickItem(item);
            }
        }
    };

}
