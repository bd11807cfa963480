/*
 * Adapter for saved tasks wrapped in CheckableItem, with a shared checked-change listener for its
 * rows and helpers to test or set the check state of every item. The check state lives on each
 * CheckableItem, so setCheckedForAllItems changes the items and then notifies the adapter to
 * redraw.
 */
package com.baidu.addressugc.ui.listview.adapter.v2;

import android.content.Context;

import com.baidu.addressugc.ui.listview.itemview.v2.SavedTaskListItemView;
import com.baidu.android.collection_common.ui.CheckableItem;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.microtask.ui.IDefaultSavedTaskItem;

public class SavedTaskAdapter extends GenericAdapterWithGenericView<CheckableItem<IDefaultSavedTaskItem>> {
    /**
     * Read only when a row view is built, so views made before setOnListItemCheckedChangeListener
     * keep the earlier value, possibly null.
     */
    private SavedTaskListItemView.ListItemOnCheckedChangeListener _itemCheckedChangeListener;

    public SavedTaskAdapter(Context context) {
        super(context);
        this.setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<CheckableItem<IDefaultSavedTaskItem>>>() {

            @Override
            public GenericListItemView<CheckableItem<IDefaultSavedTaskItem>> buildView(Context context) {
                // The listener is attached at creation, so call setOnListItemCheckedChangeListener
                // before rows are first built.
                SavedTaskListItemView result = new SavedTaskListItemView(context);
                result.setOnListItemCheckedChangedListener(_itemCheckedChangeListener);
                return result;
            }
        });
    }

    public void setOnListItemCheckedChangeListener(SavedTaskListItemView.ListItemOnCheckedChangeListener listener) {
        _itemCheckedChangeListener = listener;
    }

    /**
     * An empty adapter counts as all checked, because the loop never runs and true is returned.
     */
    public boolean isAllChecked() {
        for (CheckableItem<IDefaultSavedTaskItem> item : getItems()) {
            if (!item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public void setCheckedForAllItems(boolean checked) {
        for (CheckableItem<IDefaultSavedTaskItem> item : getItems()) {
            item.setChecked(checked);
        }
        // Without this, rows already on screen would keep their old check marks until they are
        // next refreshed.
        notifyDataSetChanged();
    }
}
