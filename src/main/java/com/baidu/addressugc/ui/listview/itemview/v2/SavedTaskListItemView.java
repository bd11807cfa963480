/*
 * Shows one saved task as a checkable list row with its name, an icon from the task scene, the
 * primary reward and the last update date. A status badge switches to an expiring mark after 72
 * hours. The checked state lives in the CheckableItem wrapper. A checkbox change, whether from a
 * tap on its cover view or from setItem, runs the internal listener, which writes the state into
 * the current item and then passes it to the optional ListItemOnCheckedChangeListener.
 */
package com.baidu.addressugc.ui.listview.itemview.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.ui.CheckableItem;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.ui.IDefaultSavedTaskItem;

import java.util.Date;

public class SavedTaskListItemView extends
        GenericListItemView<CheckableItem<IDefaultSavedTaskItem>> {

    private CheckBox _cbItem;

    private View _cbItemCover;

    private TextView _tvTaskName;
    private TextView _tvTaskDate;
    private ImageView _ivTaskStatus;

    private NetworkedCacheableImageView _ivTaskIcon;
    private TextView _tvTaskPrimaryRewardAmount;
    private TextView _tvTaskPrimaryRewardType;

    /**
     * The listener reads getItem(), so it acts on the item most recently passed to setItem. The
     * item's checked flag is updated before the outside listener is told, so that listener reads a
     * matching state.
     */
    private CompoundButton.OnCheckedChangeListener _onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            getItem().setChecked(isChecked);

            if (_listItemOnCheckedChangedListener != null) {
                _listItemOnCheckedChangedListener.onCheckedChanged(getItem(), isChecked);
            }
        }
    };

    @Override
    public void setItem(CheckableItem<IDefaultSavedTaskItem> item) {
        // super.setItem must run before the checkbox is set below. setChecked may fire the
        // internal listener, which writes through getItem(), and if the order were reversed the
        // previous item would receive this item's checked state.
        super.setItem(item);

        // A null item leaves every child view unchanged.
        if (item != null) {
            IDefaultSavedTaskItem data = item.getData();
            _tvTaskName.setText(data.getName());

            _cbItem.setChecked(item.isChecked());

            // The icon URL comes from the "icon" key in the task scene's extra data. With no scene
            // or an empty URL, the default task icon is shown instead.
            if (item.getData().getData().getInfo().getTaskScene() != null) {
                String iconUrl = InfoExtractor.getStringExtraValue(item.getData().getData().getInfo()
                        .getTaskScene().getExtra(), "icon");
                if (!TextUtils.isEmpty(iconUrl)) {
                    _ivTaskIcon.loadImage(iconUrl, false, null);
                }
                else {
                    _ivTaskIcon.setImageDrawable(SysFacade.getResourceManager().getDrawable(
                            R.drawable.v3_i_default_task_icon));
                }
            }
            else {
                _ivTaskIcon.setImageDrawable(SysFacade.getResourceManager().getDrawable(
                        R.drawable.v3_i_default_task_icon));
            }

            // A null reward type hides both the amount and the label. Otherwise both are made
            // visible again, since a reused row may have hidden them.
            if (data.getPrimaryRewardType() == null) {
                _tvTaskPrimaryRewardType.setVisibility(View.GONE);
                _tvTaskPrimaryRewardAmount.setVisibility(View.GONE);
            }
            else {
                _tvTaskPrimaryRewardType.setVisibility(View.VISIBLE);
                _tvTaskPrimaryRewardAmount.setVisibility(View.VISIBLE);
                _tvTaskPrimaryRewardAmount.setText(String.valueOf(data.getPrimaryRewardAmount()));
                _tvTaskPrimaryRewardType.setText(String.valueOf(data.getPrimaryRewardType()));
            }

            Date lastUpdateTime = item.getData().getLastUpdateTime();
            _tvTaskDate.setText(DateTimeUtil.formatForDisplay(lastUpdateTime));

            // 增加时间判断，对于超过72小时的任务，显示即将过期图标
            Date now = new Date();
            LogHelper.log(this, "now: " + now.getTime() + "\nsave: " + lastUpdateTime.getTime()
                    + "now-save: " + (now.getTime() - lastUpdateTime.getTime()));
            // 72 hours is 259,200,000 ms, which fits in an int, while the difference of the two
            // millisecond times is a long. Example: a task last updated 80 hours ago gives
            // 288,000,000 ms and gets the about-to-expire badge.
            if (now.getTime() - lastUpdateTime.getTime() > 60 * 60 * 1000 * 72) {
                _ivTaskStatus.setBackgroundResource(R.drawable.v2_i_about_to_expire);
            }
            else {
                _ivTaskStatus.setBackgroundResource(R.drawable.v2_i_green_for_submit);
            }
        }
    }

    public SavedTaskListItemView(Context context) {
        super(context, R.layout.v3_listitem_saved_task);

        _cbItem = (CheckBox) getInflate().findViewById(R.id.cb_item);
        _cbItem.setOnCheckedChangeListener(_onCheckedChangeListener);

        // 选中框封面，点击时切换选中状态
        _cbItemCover = getInflate().findViewById(R.id.cb_item_cover);
        // Toggling the checkbox here, rather than the item, sends the change through the internal
        // listener, so the item and the outside listener are updated too.
        _cbItemCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                _cbItem.setChecked(!_cbItem.isChecked());
            }
        });

        _tvTaskName = (TextView) getInflate().findViewById(R.id.tv_task_name);
        _tvTaskDate = (TextView) getInflate().findViewById(R.id.tv_task_date);
        _ivTaskStatus = (ImageView) getInflate().findViewById(R.id.iv_task_status);

        _ivTaskIcon = (NetworkedCacheableImageView)getInflate().findViewById(R.id.iv_task_icon);

        _tvTaskPrimaryRewardAmount = (TextView) getInflate().findViewById(
                R.id.tv_task_primary_reward_amount);
        _tvTaskPrimaryRewardType = (TextView) getInflate().findViewById(
                R.id.tv_task_primary_reward_type);
    }

    /**
     * Callback for owners of this row who need to know when its checkbox changes; it receives the
     * wrapped item and the new state.
     */
    public interface ListItemOnCheckedChangeListener {
        public void onCheckedChanged(CheckableItem<IDefaultSavedTaskItem> item, boolean isChecked);
    }

    private ListItemOnCheckedChangeListener _listItemOnCheckedChangedListener = null;

    public void setOnListItemCheckedChangedListener(
            ListItemOnCheckedChangeListener listItemOnCheckedChangedListener) {
        this._listItemOnCheckedChangedListener = listItemOnCheckedChangedListener;
    }
}
