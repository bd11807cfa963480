/*
 * Fills a search result row with the point's name as the title and its address as the description,
 * both read from an IPointInfo. The two TextViews are found once in the constructor, and every
 * setItem call overwrites both texts.
 */
package com.baidu.addressugc.ui.listview.itemview;

import android.content.Context;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.map.IPointInfo;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class SearchResultListItemView extends GenericListItemView<IPointInfo> {

    private TextView _tvSearchResultTitle;
    private TextView _tvSearchResultDesc;

    public void setItem(IPointInfo item) {
        super.setItem(item);
        _tvSearchResultTitle.setText(item.getName());
        _tvSearchResultDesc.setText(item.getAddress());
    }

    public SearchResultListItemView(Context context) {
        super(context, R.layout.listitem_search_result);
        _tvSearchResultTitle    = (TextView) getInflate().findViewById(R.id.tv_search_result_title);
        _tvSearchResultDesc     = (TextView) getInflate().findViewById(R.id.tv_search_result_desc);
    }
}
