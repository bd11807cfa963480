/*
 * Builds compact one-line list rows for tasks. Its inner view inflates the single-line layout and
 * caches three text widgets. setItem writes the item's name, reward amount and reward type into
 * them. Unlike the large-icon builder, it shows no icon or info lines, and getViewCategory returns
 * null.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.ui.ISingleLineTaskInfoItem;

public class SingleLineTaskInfoItemViewBuilder extends AbstractListItemViewBuilder
{
    private class SingleLineTaskInfoView extends
            AbstractInflateListItemView<ISingleLineTaskInfoItem>
    {

        private TextView _tvTaskName;
        private TextView _tvTaskRewardAmount;
        private TextView _tvTaskRewardType;

        public SingleLineTaskInfoView(final Context context)
        {
            super(context, R.layout.v3_single_list_item_task);
            _tvTaskName = (TextView) findViewById(R.id.tv_task_name);

            // These reward widget ids are the same ones the large-icon row uses, so the
            // single-line layout must also declare them, or setItem would write to a null widget.
            _tvTaskRewardAmount = (TextView) findViewById(R.id.tv_task_primary_reward_amount);
            _tvTaskRewardType = (TextView) findViewById(R.id.tv_task_primary_reward_type);
        }

        @Override
        public void setItem(final ISingleLineTaskInfoItem item)
        {
            super.setItem(item);
            _tvTaskName.setText(item.getName());
            _tvTaskRewardAmount.setText(String.valueOf(item.getRewardAmount()));
            _tvTaskRewardType.setText(String.valueOf(item.getRewardType()));
        }
    }

    @Override
    public String getViewCategory()
    {
        // This row kind supplies no category string, so callers receive null.
        return null;
    }

    @Override
    public View getView(final Context context)
    {
        return new SingleLineTaskInfoView(context);
    }
}
