/*
 * Builds history-list rows under the view category "HistoryTaskLayout_Default". Each row inflates
 * the history task layout once and keeps its views in fields. On setItem it writes the item's
 * name, formatted last-update time, icon, status image and display reward into those views, and
 * hides the "more" text.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.microtask.ui.IDefaultHistoryTaskItem;

public class DefaultHistoryTaskItemViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new DefaultTaskInfoItemView(context);
    }

    @Override
    public String getViewCategory() {
        return "HistoryTaskLayout_Default";
    }

    private class DefaultTaskInfoItemView 
    extends AbstractInflateListItemView<IDefaultHistoryTaskItem> {
        
        private TextView _tvTaskName;
        private TextView _tvTaskMore;
        private TextView _tvTaskDate;
        private ImageView _ivTaskIcon;
        private ImageView _ivTaskStatus;
        private TextView _tvTaskReward;

        public DefaultTaskInfoItemView(Context context) {
            super(context, R.layout.v3_listitem_history_task);
            _tvTaskName = (TextView)getInflate().findViewById(R.id.tv_task_name);
            _tvTaskMore = (TextView)getInflate().findViewById(R.id.tv_task_more);
            _tvTaskDate = (TextView)getInflate().findViewById(R.id.tv_task_date);
            _ivTaskIcon = (ImageView)getInflate().findViewById(R.id.iv_task_icon);
            _ivTaskStatus = (ImageView)getInflate().findViewById(R.id.iv_task_status);
            _tvTaskReward = (TextView)getInflate().findViewById(R.id.tv_task_reward);
        }
        
        @Override
        public void setItem(IDefaultHistoryTaskItem task) {
            super.setItem(task);

            // The "more" view is set to INVISIBLE rather than GONE on every bind, so it keeps its
            // space in the layout but never shows.
            _tvTaskMore.setVisibility(View.INVISIBLE);

            // Unlike the task-info builders, nothing here is null-checked, so every field is
            // overwritten on each bind. A null name or reward clears the text, and a null drawable
            // clears the image, instead of keeping the previous item's content.
            _tvTaskName.setText(task.getName());
            _tvTaskDate.setText(DateTimeUtil.formatForDisplay(
                    task.getLastUpdateTime()));
            _ivTaskIcon.setImageDrawable(task.getIconDrawable());
            _ivTaskStatus.setImageDrawable(task.getStatusDrawable());
            _tvTaskReward.setText(task.getRewardForDisplay());
        }
    }
}
