/*
 * Finds each model's view builder by asking the DI container for an IListItemViewBuilder bound
 * under a per-model key. If that lookup throws ConfigurationException and a default layout id was
 * given, it returns an anonymous "Default" builder wrapping DefaultListItemView; otherwise it
 * returns null.
 */
package com.baidu.android.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.android.common.inject.DI;
import com.baidu.android.common.inject.IHaveViewBinding;
import com.baidu.android.common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.common.ui.layout.DefaultListItemView;
import com.baidu.android.common.ui.layout.IListItemViewBuilder;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.ConfigurationException;

public class DIListItemViewBuilderDispatcher implements
        IListItemViewBuilderDispatcher {
    /**
     * A value of -1 means there is no fallback layout, so a failed lookup yields null.
     */
    private int _defaultViewResId = -1;
    
    public DIListItemViewBuilderDispatcher(int defaultViewResId) {
        _defaultViewResId = defaultViewResId;
    }
    
    @Override
    public IListItemViewBuilder getViewBuilder(IListItemData model) {
        IListItemViewBuilder builder = null;
        try {
            // A null model returns null without consulting the container.
            builder = model == null ? null : DI.getInstance(IListItemViewBuilder.class, getDIKey(model));
        }
        catch (ConfigurationException ex) {
            LogHelper.log(ex);
            if (_defaultViewResId != -1) {
                builder = new AbstractListItemViewBuilder() {

                    @Override
                    public String getViewCategory() {
                        return "Default";
                    }

                    @Override
                    public View getView(Context context) {
                        return new DefaultListItemView(context, _defaultViewResId);
                    }

                };
            }
        }
        return builder;
    }
    
    /**
     * Uses the model's view binding name when it implements IHaveViewBinding, and otherwise its
     * fully qualified class name; for example, an item of class a.b.Row with no binding is looked
     * up under "a.b.Row".
     */
    protected String getDIKey(IListItemData model) {
        return model instanceof IHaveViewBinding ? ((IHaveViewBinding)model).getViewBinding() : model.getClass().getName();
    }

}
