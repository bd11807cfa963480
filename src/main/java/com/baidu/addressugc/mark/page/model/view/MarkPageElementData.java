/*
 * Adapts a MarkPageElement for list display by pairing it with a GPS flag and forwarding status,
 * title and distance reads to the wrapped element; DefaultMarkPageListItemView reads these values
 * in setItem.
 */
package com.baidu.addressugc.mark.page.model.view;

import com.baidu.addressugc.mark.page.model.MarkPageElement;
import com.baidu.android.collection_common.ui.adapter.IListItemData;

public class MarkPageElementData implements IListItemData {

    private MarkPageElement _data;

    /**
     * When true, DefaultMarkPageListItemView fills in the distance text; otherwise that text stays
     * empty.
     */
    private boolean _gps = false;

    public MarkPageElementData(MarkPageElement data, boolean gps) {
        _data = data;
        _gps = gps;
    }


    public MarkPageElement getData() {
        return _data;
    }

    public boolean isGps() {
        return _gps;
    }

    public int getStatus() {
        return _data.getStatus();
    }

    public String getTitle() {
        return _data.getTitle();
    }

    public int getDistance() {
        return _data.getDistance();
    }

}
