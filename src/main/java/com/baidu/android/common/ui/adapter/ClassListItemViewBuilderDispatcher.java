/*
 * Lets a subclass map each item to a view builder class, then creates that builder through its
 * public no-argument constructor. A null class yields a null builder.
 */
package com.baidu.android.common.ui.adapter;

import com.baidu.android.common.ui.layout.IListItemViewBuilder;
import com.baidu.android.common.util.LogHelper;

public abstract class ClassListItemViewBuilderDispatcher implements
        IListItemViewBuilderDispatcher {
    @Override
    public IListItemViewBuilder getViewBuilder(IListItemData model) {
        Class<? extends IListItemViewBuilder> clsView = getViewBuilderClass(model);
        if (clsView == null) {
            return null;
        }
        else {
            try {
                return clsView.getConstructor().newInstance();
            }
            catch (Exception e) {
                // Any reflection failure, such as a missing public no-argument constructor or a
                // constructor that throws, is logged and gives null, the same as an unmapped item.
                LogHelper.log(e);
            }
            return null;
        }
    }

    public abstract Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData model);
}
