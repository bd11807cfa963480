/*
 * Adapter for a list of IMicroTaskActivityInfo entries that shows each one in an
 * ActivityInfoListItemView. Apart from installing the builder that creates those views, all item
 * handling is inherited from GenericAdapterWithGenericView.
 */
package com.baidu.addressugc.ui.listview.adapter.v2;

import android.content.Context;

import com.baidu.addressugc.microtaskactivity.IMicroTaskActivityInfo;
import com.baidu.addressugc.ui.listview.itemview.v2.ActivityInfoListItemView;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

/**
 * @功能作用: 定义活动信息列表的Adapter
 */
public class ActivityInfoAdapter extends GenericAdapterWithGenericView<IMicroTaskActivityInfo> {

    public ActivityInfoAdapter(Context context) {
        super(context);
        // The builder is installed in the constructor, before any items can be shown, and each
        // buildView call creates a fresh ActivityInfoListItemView from the context passed in.
        setListItemViewBuilder(
                new GenericAdapter.IListItemViewBuilder<GenericListItemView<IMicroTaskActivityInfo>>() {
                    @Override
                    public GenericListItemView<IMicroTaskActivityInfo> buildView(Context context) {
                        return new ActivityInfoListItemView(context);
                    }
                });
    }
}
