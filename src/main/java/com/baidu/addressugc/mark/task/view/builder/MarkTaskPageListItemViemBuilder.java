/*
 * Builds the page list row, which shows a page id and a text status for each MarkPageData.
 */
package com.baidu.addressugc.mark.task.view.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.task.model.view.MarkPageData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class MarkTaskPageListItemViemBuilder extends AbstractListItemViewBuilder{

    @Override
    public String getViewCategory() {
        return MarkTaskPageListItemViemBuilder.class.getName();
    }

    @Override
    public View getView(Context context) {
            // Returns a new row view on each call; the builder keeps no state of its own.
            return new MarkTaskRankListItemView(context);
        }

    public class MarkTaskRankListItemView extends AbstractInflateListItemView<MarkPageData> {

        private TextView mPageId;
        private TextView mStatus;

        public MarkTaskRankListItemView(Context context) {
            super(context, R.layout.mark_listitem_page);
            mPageId = (TextView)getInflate().findViewById(R.id.tv_mark_task_page_id);
            mStatus = (TextView)getInflate().findViewById(R.id.tv_mark_task_page_status);
        }

        @Override
        public void setItem(MarkPageData data){
            super.setItem(data);

            // Validity is checked first, so an invalid page reads as invalid whatever its status
            // code.
            if(data.getValid() == 0){
                mStatus.setText("无效");
            }else {
                // Status 1 reads as pending submission, 2 as submitted, and any other value,
                // including 0 or a negative, as expired.
                switch (data.getStatus()) {
                    case 1: {
                        mStatus.setText("待提交");
                    }
                    break;
                    case 2: {
                        mStatus.setText("已提交");
                    }
                    break;
                    default: {
                        mStatus.setText("已过期");
                    }
                }
            }

            // getPageId returns a String, so String.valueOf passes it through unchanged and turns
            // null into the text "null".
            mPageId.setText(String.valueOf(data.getPageId()));
        }
    }
}
