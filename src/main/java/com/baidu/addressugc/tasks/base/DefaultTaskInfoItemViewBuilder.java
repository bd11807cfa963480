/*
 * Builds the default task-list row under the view category "TaskInfoLayout_Default". Each row
 * inflates the task layout once and keeps its views in fields. setItem fills the name, primary
 * info, secondary info and reward fields, and shows an icon for tasks with applied status 1. It
 * collapses the secondary line when that line has no text.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.ui.IDefaultTaskInfoItem;

public class DefaultTaskInfoItemViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new DefaultTaskInfoItemView(context);
    }

    @Override
    public String getViewCategory() {
        return "TaskInfoLayout_Default";
    }

    private class DefaultTaskInfoItemView 
    extends AbstractInflateListItemView<IDefaultTaskInfoItem> {
        
        private TextView _tvTaskName;
        private TextView _tvTaskPrimaryInfo;
        private TextView _tvTaskSecondaryInfo;
        private ImageView _ivTaskIcon;
        private TextView _tvTaskPrimaryRewardAmount;
        private TextView _tvTaskPrimaryRewardType;
        
        public DefaultTaskInfoItemView(Context context) {
            super(context, R.layout.v3_listitem_task);
            _tvTaskName = (TextView)getInflate()
                    .findViewById(R.id.tv_task_name);
            _tvTaskPrimaryInfo = (TextView)getInflate()
                    .findViewById(R.id.tv_task_primary_info);
            _tvTaskSecondaryInfo = (TextView)getInflate()
                    .findViewById(R.id.tv_task_secondary_info);
            _ivTaskIcon = (ImageView)getInflate()
                    .findViewById(R.id.iv_task_icon);
            _tvTaskPrimaryRewardAmount = (TextView)getInflate()
                    .findViewById(R.id.tv_task_primary_reward_amount);
            _tvTaskPrimaryRewardType = (TextView)getInflate()
                    .findViewById(R.id.tv_task_primary_reward_type);
        } 
        
        @Override
        public void setItem(IDefaultTaskInfoItem task) {
            super.setItem(task);

            // The icon is hidden first and shown again only for applied tasks. This way a reused
            // row never keeps an icon left over from an earlier item.
            _ivTaskIcon.setVisibility(View.GONE);
            
            // The name, primary info and reward fields are written only when non-null, so a null
            // value leaves the view's previous text in place.
            if (task.getName() != null) {
                _tvTaskName.setText(task.getName());
            } 
            
            // 1 marks a task the user has already applied for
            if (task.getData().getAppliedStatus() == 1) {
                _ivTaskIcon.setVisibility(View.VISIBLE);
            }

            if (task.getPrimaryInfo() != null) {
                _tvTaskPrimaryInfo.setText(task.getPrimaryInfo());
            } 

            // A null or empty secondary info collapses the view with GONE. For example, an empty
            // value hides the line, while a text such as "2 km" is set and shown. The separate
            // null test is needed because TextUtils.equals(null, "") is false.
            if (task.getSecondaryInfo() == null 
                    || TextUtils.equals(task.getSecondaryInfo(), "")) {
                _tvTaskSecondaryInfo.setVisibility(View.GONE);
            } else { 
                _tvTaskSecondaryInfo.setText(task.getSecondaryInfo());
                // VISIBLE is set explicitly because a reused view may have been collapsed by an
                // earlier item that had no secondary info.
                _tvTaskSecondaryInfo.setVisibility(View.VISIBLE);
            }

            if (task.getPrimaryRewardAmount() != null) {
                _tvTaskPrimaryRewardAmount
                        .setText(task.getPrimaryRewardAmount());
            }
            
            if (task.getPrimaryRewardType() != null) {
                _tvTaskPrimaryRewardType
                        .setText(task.getPrimaryRewardType());
            } 
        }
    }
}
