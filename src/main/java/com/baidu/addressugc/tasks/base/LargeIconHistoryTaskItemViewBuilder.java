/*
 * Builds large-icon history rows under the view category "HistoryTaskLayout_LargeIcon". Each row
 * inflates the large-icon history layout and finds its views once. setItem writes the item's name,
 * primary info, secondary info and reward into text views, and loads the icon from the item's URL
 * into a cacheable network image view.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.ui.ILargeIconHistoryTaskItem;

public class LargeIconHistoryTaskItemViewBuilder 
extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new DownloadTaskInfoItemView(context);
    }

    @Override
    public String getViewCategory() {
        return "HistoryTaskLayout_LargeIcon";
    }

    private class DownloadTaskInfoItemView 
    extends AbstractInflateListItemView<ILargeIconHistoryTaskItem> {

        private TextView _tvTaskName;
        private TextView _tvTaskPrimaryInfo;
        private TextView _tvTaskSecondaryInfo;
        private NetworkedCacheableImageView _ivTaskIcon;
        private TextView _tvTaskPrimaryRewardAmount;
        private TextView _tvTaskPrimaryRewardType;
        
        /**
         * Views are found once here and kept in fields, so binding a new item only updates them
         * and never searches the layout again.
         */
        public DownloadTaskInfoItemView(Context context) {
            super(context, R.layout.v3_listitem_history_largeicon_task);
            _tvTaskName = (TextView)findViewById(
                    R.id.tv_task_name);
            _tvTaskPrimaryInfo = (TextView)findViewById(
                    R.id.tv_task_primary_info);
            _tvTaskSecondaryInfo = (TextView)findViewById(
                    R.id.tv_task_secondary_info);
            _ivTaskIcon = (NetworkedCacheableImageView)findViewById(
                    R.id.app_icon);
            _tvTaskPrimaryRewardAmount = (TextView)findViewById(
                    R.id.tv_task_primary_reward_amount);
            _tvTaskPrimaryRewardType = (TextView)findViewById(
                    R.id.tv_task_primary_reward_type);
        } 
        
        @Override
        public void setItem(ILargeIconHistoryTaskItem item) {
            super.setItem(item);

            // Every field is written on each bind without checks, so a reused row never keeps text
            // from its previous item. A null info string simply clears its view.
            _tvTaskName.setText(item.getName());
            _ivTaskIcon.loadImage(item.getIconUrl(), true, null);
            _tvTaskPrimaryInfo.setText(item.getPrimaryInfo());
            _tvTaskSecondaryInfo.setText(item.getSecondaryInfo());
            // String.valueOf converts the reward values to text. For example, an amount of 20
            // shows as "20", and a null reward type object would show as "null".
            _tvTaskPrimaryRewardAmount.setText(
                    String.valueOf(item.getRewardAmount()));
            _tvTaskPrimaryRewardType.setText(
                    String.valueOf(item.getRewardType()));
        } 
    }
}
