/*
 * Concrete, non-generic row view typed to IListItemData, usable where a GenericListItemView is
 * needed without declaring a subclass; both constructors pass the layout resource through to the
 * inflating base.
 */
package com.baidu.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.android.common.ui.adapter.IListItemData;

public class DefaultListItemView extends GenericListItemView<IListItemData> {
    public DefaultListItemView(Context context, AttributeSet attrs, int inflateResourceId) {
        super(context, attrs, inflateResourceId);
    }

    public DefaultListItemView(Context context, int inflateResourceId) {
        super(context, inflateResourceId);
    }
}
