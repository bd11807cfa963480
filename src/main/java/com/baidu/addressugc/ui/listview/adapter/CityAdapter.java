/*
 * Adapter for a list of CityWithInitial items that uses CityListItemView as its row view. It adds
 * no item handling of its own and relies on GenericAdapterWithGenericView for everything beyond
 * creating the row view.
 */
package com.baidu.addressugc.ui.listview.adapter;

import android.content.Context;

import com.baidu.addressugc.ui.listview.itemview.CityListItemView;
import com.baidu.addressugc.ui.listview.model.CityWithInitial;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

/**
 * @功能作用: 定义城市列表的Adapter
 */
public class CityAdapter extends GenericAdapterWithGenericView<CityWithInitial> {

    public CityAdapter(Context context) {
        super(context);
        // Each buildView call makes a new CityListItemView from the context it is passed and keeps
        // no reference to the views it returns.
        setListItemViewBuilder(
                new GenericAdapter.IListItemViewBuilder<GenericListItemView<CityWithInitial>>() {
                    @Override
                    public GenericListItemView<CityWithInitial> buildView(Context context) {
                        return new CityListItemView(context);
                    }
                });
    }
}
