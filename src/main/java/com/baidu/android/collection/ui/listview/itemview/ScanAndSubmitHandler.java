/*
 * Callback run when a row's scan-and-submit button is tapped; it receives the row view and the
 * row's item.
 */
package com.baidu.android.collection.ui.listview.itemview;

import android.view.View;

import com.baidu.android.collection.ui.listview.model.IAsyncTaskItem;

public interface ScanAndSubmitHandler {
    void handler(View btn, IAsyncTaskItem item);
}
