/*
 * Supplies list rows for applied POI task info under the view category "TaskInfoLayout_Applied".
 * getView creates a row that inflates the POI task layout once and keeps its child views in
 * fields. setItem then copies the item's name, primary info and reward text into those views and
 * shows the icon only for applied items.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.microtask.ui.convertor.AppliedPOITaskInfoItem;

public class AppliedTaskInfoItemViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new AppliedTaskInfoItemView(context);
    }

    @Override
    public String getViewCategory() {
        return "TaskInfoLayout_Applied";
    }

    /**
     * The class is a non-static inner class, so each row it creates holds a reference to the
     * builder that made it.
     */
    private class AppliedTaskInfoItemView 
    extends AbstractInflateListItemView<AppliedPOITaskInfoItem> {

        private TextView _tvTaskName;
        private TextView _tvTaskPrimaryInfo;
        private ImageView _ivTaskIcon;
        private TextView _tvTaskPrimaryRewardAmount;
        private TextView _tvTaskPrimaryRewardType;
        
        /**
         * Child views are looked up once from the inflated layout. setItem can then be called
         * again and again on a reused row without searching the view tree.
         */
        public AppliedTaskInfoItemView(Context context) {
            super(context, R.layout.v3_listitem_poi_task);
            _tvTaskName = (TextView)getInflate()
                    .findViewById(R.id.tv_poi_task_name);
            _tvTaskPrimaryInfo = (TextView)getInflate()
                    .findViewById(R.id.tv_poi_task_primary_info);
            _ivTaskIcon = (ImageView)getInflate()
                    .findViewById(R.id.iv_poi_task_icon);
            _tvTaskPrimaryRewardAmount = (TextView)getInflate()
                    .findViewById(R.id.tv_poi_task_primary_reward_amount);
            _tvTaskPrimaryRewardType = (TextView)getInflate()
                    .findViewById(R.id.tv_poi_task_primary_reward_type);
        } 
        
        @Override
        public void setItem(AppliedPOITaskInfoItem item) {
            super.setItem(item);

            // Each text field is set only when its value is non-null. A null value leaves the
            // view's current text unchanged instead of clearing it.
            if (item.getName() != null) {
                _tvTaskName.setText(item.getName());
            } 
            
            if (item.getPrimaryInfo() != null) {
                _tvTaskPrimaryInfo.setText(item.getPrimaryInfo());
            } 

            if (item.getPrimaryRewardAmount() != null) {
                _tvTaskPrimaryRewardAmount.setText(item.getPrimaryRewardAmount());
            }
            
            if (item.getPrimaryRewardType() != null) {
                _tvTaskPrimaryRewardType.setText(item.getPrimaryRewardType());
            } 

            // 1 marks a task the user has already applied for
            if (item.getData().getAppliedStatus() == 1) {
                // The icon is shown for an applied item and hidden otherwise, so a recycled
                // row does not keep the visibility of the item it showed before.
                _ivTaskIcon.setVisibility(View.VISIBLE);
            } else {
                // Any status other than 1, for example 0, collapses the icon with GONE, so it
                // takes no space in the row.
                _ivTaskIcon.setVisibility(View.GONE);
            }
        }
    }
}
