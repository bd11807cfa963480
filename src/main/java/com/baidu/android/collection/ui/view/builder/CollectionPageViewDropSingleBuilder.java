/*
 * Builds a drop-down picker row titled with the question content, plus a quota badge whose text,
 * color and background follow the question's quota status. The row is then added to basicLayout.
 */
package com.baidu.android.collection.ui.view.builder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection_common.SysFacade;

public class CollectionPageViewDropSingleBuilder extends AbstractCollectionPageViewBuilder {

    @Override
    public View getView(int position) {
        if (mQue != null && mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout itemLayout = (LinearLayout) mInflater
                    .inflate(R.layout.collection_widget_drop_picker, null);
            TextView title = (TextView) itemLayout.findViewById(R.id.collection_drop_picker_title);
            title.setText(mQue.getContent());

            // Status 0 shows the no-quota style, 1 the tight-quota style and 2 the ample-quota
            // style; any other value leaves the badge as the layout file defines it.
            int status = getQuotaStauts();
            TextView quotaTv = (TextView) itemLayout.findViewById(R.id.collection_drop_picker_desc);
            switch (status) {
                case 0: {//无余量
                    quotaTv.setTextColor(Color.parseColor("#FF999999"));
                    quotaTv.setText("暂无余量");
                    // Badge drawables come from SysFacade's resource manager rather than from the
                    // context.
                    quotaTv.setBackground(SysFacade.getResourceManager().getDrawable(R.drawable.collection_widget_quota_background_finished));
                    break;
                }
                case 1: {//余量紧张
                    quotaTv.setTextColor(Color.parseColor("#FFE63837"));
                    quotaTv.setText("余量紧张");
                    quotaTv.setBackground(SysFacade.getResourceManager().getDrawable(R.drawable.collection_widget_quota_background_litile));
                    break;
                }
                case 2: {//余量充足
                    quotaTv.setTextColor(Color.parseColor("#FF5EBD89"));
                    quotaTv.setText("余量充足");
                    quotaTv.setBackground(SysFacade.getResourceManager().getDrawable(R.drawable.collection_widget_quota_background_sufficient));
                    break;
                }
            }

            // Returns basicLayout rather than the row, so init's margins and padding surround the
            // picker.
            basicLayout.addView(itemLayout);

            return basicLayout;
        }

        return null;
    }

}
