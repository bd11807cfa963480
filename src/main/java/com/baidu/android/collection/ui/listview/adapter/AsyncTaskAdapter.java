/*
 * A list adapter whose rows are AsyncTaskListItemView instances, each built with whatever
 * ScanAndSubmitHandler is stored at the moment the row is created. Row creation goes through a
 * builder registered with the generic base adapter.
 */
package com.baidu.android.collection.ui.listview.adapter;

import android.content.Context;

import com.baidu.android.collection.ui.listview.itemview.AsyncTaskListItemView;
import com.baidu.android.collection.ui.listview.itemview.ScanAndSubmitHandler;
import com.baidu.android.collection.ui.listview.model.IAsyncTaskItem;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class AsyncTaskAdapter extends GenericAdapterWithGenericView<IAsyncTaskItem> {
    private ScanAndSubmitHandler scanAndSubmitHandler;

    public AsyncTaskAdapter(Context context) {
        super(context);
        setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<IAsyncTaskItem>>() {
            @Override
            public GenericListItemView<IAsyncTaskItem> buildView(Context context) {
                AsyncTaskListItemView listItemView = new AsyncTaskListItemView(context);
                // The field is read when each row is built, not when the builder is registered.
                // Rows built before setOnListItemHandler is called keep a null handler, and their
                // scan button then does nothing.
                listItemView.setHandler(scanAndSubmitHandler);
                return listItemView;
            }
        });
    }

    /**
     * Call this before the list first asks for views. Replacing the handler later affects only
     * rows built after that point.
     */
    public void setOnListItemHandler(ScanAndSubmitHandler handler) {
        scanAndSubmitHandler = handler;
    }
}
