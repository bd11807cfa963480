/*
 * Binds one CityWithInitial to a list row inflated from listitem_city and shows only the city name
 * of the wrapped city. The TextView is looked up once in the constructor, and each setItem call
 * rewrites its text.
 */
package com.baidu.addressugc.ui.listview.itemview;

import android.content.Context;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.listview.model.CityWithInitial;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class CityListItemView extends GenericListItemView<CityWithInitial> {

    private TextView _tvCity;

    public void setItem(CityWithInitial city) {
        super.setItem(city);
        _tvCity.setText(city.getCity().getCityName());
    }

    public CityListItemView(Context context) {
        super(context, R.layout.listitem_city);
        _tvCity = (TextView) getInflate().findViewById(R.id.tv_city);
    }
}
