/*
 * Contract for objects that build row views for one view category and receive a dispatcher for the
 * rows' UI events.
 */
package com.baidu.android.common.ui.layout;

import android.content.Context;
import android.view.View;

import com.baidu.android.common.event.IEventDispatcher;

public interface IListItemViewBuilder {
    String getViewCategory();
    void setUIEventDispatcher(IEventDispatcher<ListItemViewEventObject> dispatcher);
    View getView(Context context);
}
