/*
 * Builds list-row views for tasks shown with a large icon. getView creates an inner view that
 * inflates the large-icon layout and looks up its six child widgets once, in the constructor.
 * setItem then copies an ILargeIconTaskInfoItem's name, icon URL, two info lines, reward amount
 * and reward type into those widgets. getViewCategory reports one fixed category string for every
 * view this builder makes.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.ui.ILargeIconTaskInfoItem;

public class LargeIconTaskInfoViewBuilder extends AbstractListItemViewBuilder
{

    /**
     * Keeps the widget references found at construction, so binding another item to a reused row
     * only sets text and starts an image load, with no new layout search.
     */
    private class LargeIconTaskInfoView extends
            AbstractInflateListItemView<ILargeIconTaskInfoItem>
    {
        private NetworkedCacheableImageView _ivTaskIcon;
        private TextView                    _tvTaskName;
        private TextView                    _tvTaskPrimaryInfo;
        private TextView                    _tvTaskPrimaryRewardAmount;
        private TextView                    _tvTaskPrimaryRewardType;
        private TextView                    _tvTaskSecondaryInfo;

        public LargeIconTaskInfoView(final Context context)
        {
            // The super constructor inflates the layout, and this has to happen before the
            // findViewById calls below, or they would find no children.
            super(context, R.layout.v3_listview_large_icon_task);
            _tvTaskName = (TextView) findViewById(R.id.tv_task_name);
            _tvTaskPrimaryInfo = (TextView) findViewById(R.id.tv_task_primary_info);
            _tvTaskSecondaryInfo = (TextView) findViewById(R.id.tv_task_secondary_info);

            _ivTaskIcon = (NetworkedCacheableImageView) findViewById(R.id.app_icon);
            _tvTaskPrimaryRewardAmount = (TextView) findViewById(R.id.tv_task_primary_reward_amount);
            _tvTaskPrimaryRewardType = (TextView) findViewById(R.id.tv_task_primary_reward_type);
        }

        @Override
        public void setItem(final ILargeIconTaskInfoItem item)
        {
            // The base class records the item first, and only then are the widgets filled from it.
            super.setItem(item);
            _tvTaskName.setText(item.getName());
            _ivTaskIcon.loadImage(item.getIconUrl(), true, null);
            _tvTaskPrimaryInfo.setText(item.getPrimaryInfo());
            _tvTaskSecondaryInfo.setText(item.getSecondaryInfo());
            // String.valueOf turns the amount and type into display text whatever their type; for
            // an object value, null shows as the text "null" instead of throwing.
            _tvTaskPrimaryRewardAmount.setText(String.valueOf(item.getRewardAmount()));
            _tvTaskPrimaryRewardType.setText(String.valueOf(item.getRewardType()));
        }
    }

    @Override
    public String getViewCategory()
    {
        // Every view from this builder reports this same constant as its row category.
        return "TaskInfoLayout_LargeIcon";
    }

    @Override
    public View getView(final Context context)
    {
        return new LargeIconTaskInfoView(context);
    }

}
