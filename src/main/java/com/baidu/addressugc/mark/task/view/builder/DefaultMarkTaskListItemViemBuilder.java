/*
 * Builds the task list row: the builder supplies a category string and a fresh row view, and
 * setItem fills that view from a MarkTaskData. Widgets are looked up once in the constructor and
 * rewritten on every setItem call, so each visible state is set explicitly rather than carried
 * over from the previous item. The row shows an icon, the name, the reward per question, a
 * tester-status line and a "new" badge for recent tasks.
 */
package com.baidu.addressugc.mark.task.view.builder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.task.model.view.MarkTaskData;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;

import java.util.Date;

public class DefaultMarkTaskListItemViemBuilder extends AbstractListItemViewBuilder {

    /**
     * The class name serves as the category, so rows from this builder share one category that
     * differs from other builders.
     */
    @Override
    public String getViewCategory() {
        return DefaultMarkTaskListItemViemBuilder.class.getName();
    }

    @Override
    public View getView(Context context) {
        return new DefaultMarkTaskListItemView(context);
    }


    public class DefaultMarkTaskListItemView extends AbstractInflateListItemView<MarkTaskData> {

        private android.widget.TextView _awardType;
        private android.widget.TextView _awardPrice;
        private android.widget.TextView _secondaryDesc;
        private android.widget.TextView _description;
        private android.widget.TextView _name;
        private android.widget.TextView _iconTag;
        private NetworkedCacheableImageView _logo;
        private ColorStateList _descriptionColors;

        public DefaultMarkTaskListItemView(Context context) {
            super(context, R.layout.v3_listitem_task_scene);

            _logo = (NetworkedCacheableImageView) findViewById(R.id.iv_task_icon);
            _iconTag = (TextView) findViewById(R.id.tv_task_icon_tag);
            _name = (TextView) findViewById(R.id.tv_task_name);
            _description = (TextView) findViewById(R.id.tv_task_primary_info);
            // Captured before any setItem call recolours the text, so the else branch can restore
            // the layout's colours after a grey tester row.
            _descriptionColors = _description.getTextColors();
            _secondaryDesc = (TextView) findViewById(R.id.tv_task_secondary_info);
            _awardPrice = (TextView) findViewById(R.id.tv_task_primary_reward_amount);
            _awardType = (TextView) findViewById(R.id.tv_task_primary_reward_type);
        }

        @Override
        public void setItem(MarkTaskData data) {
            super.setItem(data);
            _logo.setImageDrawable(data.getSceneDrawable());
            _name.setText(data.getName());
            data.getDescription();

            // Reward text plus the per-question label, for example "0.5礼券/题".
            _awardPrice.setText(data.getAwardValue() + "礼券/题");
            _awardType.setText(data.getAwardType());

            // Only tester status 1 touches the description, turning it grey with a joined label.
            // Other statuses show the task description in the layout's original colour.
            if (data.getTesterStatus() == 1) {
                _description.setTextColor(Color.parseColor("#8D8884"));
                _description.setText("已参与");
            } else {
                _description.setTextColor(_descriptionColors);
                _description.setText(data.getDescription());
            }

            setIconTag(data);
        }

        protected void setIconTag(MarkTaskData data) {
            // Reset first so a badge from a task bound earlier does not remain on this view.
            _iconTag.setText("");
            _iconTag.setVisibility(View.INVISIBLE);

            // MarkTaskData.getIconTag always returns null, so this day check runs for every task
            // row.
            if (data.getIconTag() == null) {
                long testtDays =
                        DateTimeUtil.getDaysBetweenTwoDates(
                                data.getData().getPublishTime(),
                                new Date());
                // Tasks published within the last seven days get the badge: a task 3 days old
                // shows it, one 10 days old does not.
                if (testtDays <= 7) {
                    _iconTag.setVisibility(View.VISIBLE);
                    _iconTag.setText("新");
                }
            }
        }
    }
}
