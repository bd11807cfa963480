/*
 * Builds a leaderboard row from MarkTaskRankData. First place shows a crown image instead of its
 * number, and other ranks show the number. The page count is converted with the row's unit page
 * count before it is displayed.
 */
package com.baidu.addressugc.mark.task.view.builder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.manager.util.MarkUtil;
import com.baidu.addressugc.mark.task.model.view.MarkTaskRankData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class MarkTaskRankListItemViemBuilder extends AbstractListItemViewBuilder {

    @Override
    public String getViewCategory() {
        return MarkTaskRankListItemViemBuilder.class.getName();
    }

    @Override
    public View getView(Context context) {
        return new MarkTaskRankListItemView(context);
    }

    public class MarkTaskRankListItemView extends AbstractInflateListItemView<MarkTaskRankData> {

        private ImageView mIvCrown;
        private TextView mTvRank;
        private TextView mTvUserName;
        private TextView mTvPageCount;

        public MarkTaskRankListItemView(Context context) {
            super(context, R.layout.mark_listitem_rank);

            mIvCrown = (ImageView) getInflate().findViewById(R.id.iv_crown);
            mTvRank = (TextView) getInflate().findViewById(
                    R.id.tv_mark_task_rank);
            mTvUserName = (TextView) getInflate().findViewById(
                    R.id.tv_mark_task_user_name);
            mTvPageCount = (TextView) getInflate().findViewById(
                    R.id.tv_mark_task_page_count);
        }

        @Override
        public void setItem(MarkTaskRankData data) {
            super.setItem(data);

            // Each branch sets the visibility of both widgets, so a reused view switches cleanly
            // between the crown and the number; GONE also frees the hidden widget's space.
            if (data.getRank() == 1) {
                mIvCrown.setVisibility(View.VISIBLE);
                mTvRank.setVisibility(View.GONE);
            } else {
                mIvCrown.setVisibility(View.GONE);
                mTvRank.setVisibility(View.VISIBLE);
                mTvRank.setText(String.valueOf(data.getRank()));
            }
            // A null user name arrives here as an empty string from MarkTaskRankData.
            mTvUserName.setText(data.getUserName());

            // The unit page count comes from MarkTaskRankData.setUnitPageCount and is 0 if that
            // was never called, so it must be set before this row is bound.
            int displayPageCount = MarkUtil.getPageCountInUnit(data.getPageCount(), data.getUnitPageCount());
            mTvPageCount.setText(String.valueOf(displayPageCount));
        }
    }
}
