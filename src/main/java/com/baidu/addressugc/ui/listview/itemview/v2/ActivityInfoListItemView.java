/*
 * Renders a micro-task activity as a list row. It shows the name, the description, the award
 * amount, a Chinese label for the award type and a short prompt. Child views are found once in the
 * constructor, and setItem then sets text and visibility on them for each item.
 */
package com.baidu.addressugc.ui.listview.itemview.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.microtaskactivity.IMicroTaskActivityInfo;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

public class ActivityInfoListItemView extends GenericListItemView<IMicroTaskActivityInfo> {

    public ActivityInfoListItemView(Context context) {
        super(context, R.layout.v2_listitem_activity);

        _tvTaskName = (TextView) getInflate().findViewById(R.id.tv_task_name);
        _tvTaskPrimaryInfo = (TextView) getInflate().findViewById(R.id.tv_task_primary_info);
        _tvTaskSecondaryInfo = (TextView) getInflate().findViewById(R.id.tv_task_secondary_info);
        // The secondary info line is hidden here once and is not shown again in this class,
        // although setItem still writes the description into it.
        _tvTaskSecondaryInfo.setVisibility(View.GONE);

        _tvTaskPrimaryRewardAmount = (TextView) getInflate().findViewById(
                R.id.tv_task_primary_reward_amount);
        _tvTaskPrimaryRewardType = (TextView) getInflate().findViewById(
                R.id.tv_task_primary_reward_type);

        _tvAwardDescription = (TextView) getInflate().findViewById(R.id.tv_task_reward_descriptions);

        _ivChoujiangHint = (ImageView) getInflate().findViewById(R.id.iv_choujiang_hint);
    }

    @Override
    public void setItem(IMicroTaskActivityInfo item) {
        super.setItem(item);

        _tvTaskName.setText(item.getName());
        _tvTaskPrimaryInfo.setText(item.getDescription());
        _tvTaskSecondaryInfo.setText(item.getDescription());

        _tvTaskPrimaryRewardAmount.setText(String.valueOf(item.getAwardValue()));
        // The amount is made visible for every item first, because the CTMedal branch below hides
        // it. Without this step a reused row would keep the amount hidden for other award types.
        _tvTaskPrimaryRewardAmount.setVisibility(View.VISIBLE);


        // 将奖励类型转换为显示文字
        String awardType = item.getAwardType();
        // Known award codes map to display labels. Any other code is shown as its raw string and
        // leaves the prompt text as it was.
        if (TextUtils.equals(item.getAwardType(), "CTScore")) {
            awardType = "礼券";
            _tvAwardDescription.setText("快来拿吧~");
        } else if (TextUtils.equals(item.getAwardType(), "CTMedal")) {
            _tvTaskPrimaryRewardAmount.setVisibility(View.GONE);
            awardType = "众测勋章";
            _tvAwardDescription.setText("快去领吧~");
        } else if (TextUtils.equals(item.getAwardType(), "MobileFee")) {
            awardType = "元话费";
            _tvAwardDescription.setText("快来拿吧~");
        }
        _tvTaskPrimaryRewardType.setText(awardType);

        // Only activity id 2 shows the hint image. INVISIBLE is used rather than GONE so the hint
        // keeps its space and the row layout does not shift.
        if (item.getActivityId() == 2) {
            _ivChoujiangHint.setVisibility(View.VISIBLE);
        } else {
            _ivChoujiangHint.setVisibility(View.INVISIBLE);
        }
    }

    private TextView _tvTaskName;
    private TextView _tvTaskPrimaryInfo;
    private TextView _tvTaskSecondaryInfo;
    private TextView _tvTaskPrimaryRewardAmount;
    private TextView _tvTaskPrimaryRewardType;

    private TextView _tvAwardDescription;

    private ImageView _ivChoujiangHint;
}
