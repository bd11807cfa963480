/*
 * Concrete history row built by the default history wrapper. It adds the default task icon from
 * the DI resource provider and binds both the action and the view to the DefaultHistoryTask name.
 * All text and reward values come from the abstract history item.
 */
package com.baidu.android.microtask.ui.convertor;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IDefaultHistoryTaskItem;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;

public class CommonHistoryTaskItem<T extends ITaskInfo> extends AbstractHistoryTaskItem<T> implements IDefaultHistoryTaskItem {
    
    private static final long serialVersionUID = 1L;

    public CommonHistoryTaskItem(ITask<T> task) {
        super(task);
    }

    @Override
    public Drawable getIconDrawable() {
        // The provider is looked up through DI on every call rather than being kept in a field.
        return DI.getInstance(ITaskUIResourceProvider.class).getDefaultTaskIcon();
    }

    @Override
    public String getActionBinding() {
        return "DefaultHistoryTask";
    }

    @Override
    public String getViewBinding() {
        return "DefaultHistoryTask";
    }

}
