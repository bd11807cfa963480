/*
 * Shows one leaderboard entry with its rank, user name and passed count, and shows first place as
 * a crown instead of a number. The child views are looked up once in the constructor and refilled
 * by each setItem call.
 */
package com.baidu.addressugc.ui.listview.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.crowdtestapi.model.RankInfo;

public class RankListItemView extends GenericListItemView<RankInfo> {

    private ImageView _ivCrown;
    private TextView  _tvRank;
    private TextView  _tvUserName;
    private TextView  _tvPassedCount;

    public void setItem(RankInfo item) {
        super.setItem(item);

        // Both branches set the visibility of the crown and of the rank text, so a row reused for
        // another rank never keeps the previous state. Rank 1 hides the number entirely, so its
        // text is not updated.
        if (item.getRank() == 1) {
            _ivCrown.setVisibility(View.VISIBLE);
            _tvRank.setVisibility(View.GONE);
        } else {
            _ivCrown.setVisibility(View.GONE);
            _tvRank.setVisibility(View.VISIBLE);
            _tvRank.setText(String.valueOf(item.getRank()));
        }

        _tvUserName.setText(item.getUserName());
        _tvPassedCount.setText(String.valueOf(item.getPassedCount()));
    }

    public RankListItemView(Context context) {
        super(context, R.layout.listitem_rank);

        _ivCrown        = (ImageView) getInflate().findViewById(R.id.iv_crown);
        _tvRank         = (TextView) getInflate().findViewById(R.id.tv_rank);
        _tvUserName     = (TextView) getInflate().findViewById(R.id.tv_user_name);
        _tvPassedCount  = (TextView) getInflate().findViewById(R.id.tv_passed_count);
    }
}
