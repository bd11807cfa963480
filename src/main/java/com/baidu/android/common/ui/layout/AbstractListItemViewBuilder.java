/*
 * Base for row view builders that keeps the event dispatcher handed in through
 * setUIEventDispatcher so subclasses can reach it while building views; subclasses still supply
 * getView and getViewCategory.
 */
package com.baidu.android.common.ui.layout;

import android.content.Context;
import android.view.View;

import com.baidu.android.common.event.IEventDispatcher;

public abstract class AbstractListItemViewBuilder implements IListItemViewBuilder{
    private IEventDispatcher<ListItemViewEventObject> _dispatcher;
    @Override
    public void setUIEventDispatcher(IEventDispatcher<ListItemViewEventObject> uiEventDispatcher) {
        this._dispatcher = uiEventDispatcher;
    }
    
    /**
     * Returns null until setUIEventDispatcher has been called.
     */
    protected IEventDispatcher<ListItemViewEventObject> getUIEventDispatcher() {
        return this._dispatcher;
    }
    
    @Override
    public abstract View getView(Context context);
}
