/*
 * Supplies rows for image tasks. Each row inflates the image task layout and finds its name, image
 * and reward views on itself. On setItem it sets the name, starts loading the image URL into a
 * cacheable network image view, and shows the reward amount and reward type as text.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.ui.IImageTaskInfoItem;

/**
 * Builds image task rows under the category "TaskInfoLayout_Image".
 */
public class ImageTaskInfoViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new LargeIconTaskInfoView(context);
    }

    @Override
    public String getViewCategory() {
        return "TaskInfoLayout_Image";
    }

    private class LargeIconTaskInfoView 
    extends AbstractInflateListItemView<IImageTaskInfoItem> {

        private TextView _tvTaskName;
        private NetworkedCacheableImageView _ivTaskImage;
        private TextView _tvTaskRewardAmount;
        private TextView _tvTaskRewardType;
        
        public LargeIconTaskInfoView(Context context) {
            super(context, R.layout.v3_listview_image_task);
            _tvTaskName = (TextView)findViewById(R.id.tv_task_name);
            _ivTaskImage = (NetworkedCacheableImageView)findViewById(
                    R.id.iv_task_image);
            _tvTaskRewardAmount = (TextView)findViewById(
                    R.id.tv_task_primary_reward_amount);
            _tvTaskRewardType = (TextView)findViewById(
                    R.id.tv_task_primary_reward_type);
        } 
        
        @Override
        public void setItem(IImageTaskInfoItem item) {
            super.setItem(item);
            _tvTaskName.setText(item.getName());
            // Loading starts again on every bind, so a reused row switches to the new item's image
            // URL.
            _ivTaskImage.loadImage(item.getImageUrl(), true, null);
            // String.valueOf turns whatever the getter returns into text. For example, an amount
            // of 5 becomes "5", and a null object would be shown as "null".
            _tvTaskRewardAmount.setText(
                    String.valueOf(item.getRewardAmount()));
            _tvTaskRewardType.setText(
                    String.valueOf(item.getRewardType()));
        } 

    }
}
