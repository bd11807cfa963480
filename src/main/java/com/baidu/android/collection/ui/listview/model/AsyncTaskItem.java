/*
 * Wraps a CollectionAsyncTaskItem so it can serve as list item data; getData returns the same
 * instance given to the constructor.
 */
package com.baidu.android.collection.ui.listview.model;

import com.baidu.android.collection.model.task.CollectionAsyncTaskItem;

public class AsyncTaskItem implements IAsyncTaskItem {
    private CollectionAsyncTaskItem taskItem;

    public AsyncTaskItem(CollectionAsyncTaskItem taskItem) {
        this.taskItem = taskItem;
    }

    @Override
    public CollectionAsyncTaskItem getData() {
        return taskItem;
    }
}
