/*
 * Builds list rows for gift entries. getView creates an inner view backed by the gift row layout,
 * and its setItem fills the title, price line and image from a RecruitTaskGiftData.
 * getViewCategory returns the inner class name as this row type's category string.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.RecruitTaskGiftData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class RecruitTaskGiftListItemViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new RecruitTaskGiftListItemView(context);
    }

    @Override
    public String getViewCategory() {
        return RecruitTaskGiftListItemView.class.getName();
    }

    private class RecruitTaskGiftListItemView extends AbstractInflateListItemView<RecruitTaskGiftData> {
        /**
         * Field initializers run after the superclass constructor that receives the layout id
         * returns, so each row looks up its three views once, when it is built.
         */
        private TextView _tvTitle  = (TextView) getInflate().findViewById(R.id.tv_title);
        private TextView _tvDesc   = (TextView) getInflate().findViewById(R.id.tv_desc);
        private ImageView _ivGift  = (ImageView) getInflate().findViewById(R.id.iv_gift);
        
        public RecruitTaskGiftListItemView(Context context) {
            super(context, R.layout.v2_listitem_recruit_task_gift);
        }

        @Override
        public void setItem(RecruitTaskGiftData model) {
            super.setItem(model);
            
            _tvTitle.setText(model.getTitle());
            // A price of 50 displays as 价格：50礼券.
            _tvDesc.setText("价格：" + String.valueOf(model.getPrice()) + "礼券");
            _ivGift.setImageDrawable(model.getGiftImage());
        }
    };

}
