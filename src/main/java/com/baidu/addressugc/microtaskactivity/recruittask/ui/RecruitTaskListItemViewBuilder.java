/*
 * Builds list rows for recruit tasks. getView creates an inner view backed by the recruit task row
 * layout. Its setItem writes the title, score, description and a status icon and label from an
 * IRecruitTaskData. updateStatus maps the status code to one of four looks, and any code other
 * than started, ready or completed gets the locked look.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class RecruitTaskListItemViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public View getView(Context context) {
        return new RecruitTaskListItemView(context);
    }

    @Override
    public String getViewCategory() {
        return RecruitTaskListItemView.class.getName();
    }

    private class RecruitTaskListItemView extends AbstractInflateListItemView<IRecruitTaskData> {

        /**
         * These initializers run after the superclass constructor returns, so the five views are
         * found once per row, not on every setItem.
         */
        private TextView _tvTitle = (TextView) getInflate().findViewById(R.id.tv_task_name);
        private TextView _tvPrimaryInfo = (TextView) getInflate().findViewById(R.id.tv_task_primary_info);
        private TextView _tvSecondaryInfo = (TextView) getInflate().findViewById(R.id.tv_task_secondary_info);
        private ImageView _ivStatus = (ImageView) getInflate().findViewById(R.id.iv_status);
        private TextView _tvStatus = (TextView) getInflate().findViewById(R.id.tv_status);

        public RecruitTaskListItemView(Context context) {
            super(context, R.layout.v2_listitem_recruit_task);
        }

        @Override
        public void setItem(IRecruitTaskData model) {
            super.setItem(model);

            _tvTitle.setText(model.getTitle());
            // A score of 30 displays as 30礼券.
            _tvPrimaryInfo.setText(String.valueOf(model.getScore())
                    + "礼券");
            _tvSecondaryInfo.setText(model.getDesc());
            updateStatus(model.getStatus(), model.getTotalSteps(),
                    model.getCompletedSteps());
        }

        /**
         * Only the started case uses the step counts. For example, completedSteps 2 and totalSteps
         * 5 display 完成度 2/5, while every other status ignores both counts.
         */
        private void updateStatus(int status, int totalSteps, int completedSteps) {
            switch (status) {
            case IRecruitTaskData.STATUS_STARTED:
                _ivStatus.setImageResource(R.drawable.v2_i_auditing);
                _tvStatus.setText("完成度 " + String.valueOf(completedSteps) + "/"
                        + String.valueOf(totalSteps));
                break;

            case IRecruitTaskData.STATUS_READY:
                _ivStatus.setImageResource(R.drawable.v2_i_accepted);
                _tvStatus.setText("可领取");
                break;

            case IRecruitTaskData.STATUS_COMPLETED:
                _ivStatus.setImageResource(R.drawable.v2_i_completed);
                _tvStatus.setText("已完成");
                break;

            // Any status code that matches none of the three constants above, such as an
            // unexpected value from the server, shows the locked icon and 未开启.
            default:
                _ivStatus.setImageResource(R.drawable.v2_i_locked);
                _tvStatus.setText("未开启");
                break;
            }
        }
    }

}
