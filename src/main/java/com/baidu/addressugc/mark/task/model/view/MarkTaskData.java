/*
 * List-item adapter that turns an IMarkTask into the strings and drawable the task list row shows.
 * The name falls back to an empty string, every task gets the same default icon, and the reward
 * text is derived from the per-page reward and the unit page count.
 */
package com.baidu.addressugc.mark.task.model.view;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.manager.util.MarkUtil;
import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.ui.listview.model.IconTag;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.LogHelper;

public class MarkTaskData implements IListItemData {

    private IMarkTask _data;

    public MarkTaskData(IMarkTask task) {
        _data = task;
    }

    public long getId() {
        return getData().getId();
    }

    public IMarkTask getData() {
        return _data;
    }

    public String getName() {
        if (getData().getName() != null) {
            return getData().getName();
        }
        return "";
    }

    /**
     * Always empty, so the row shows no description text for items that are not in tester status
     * 1.
     */
    public String getDescription() {
        return "";
    }

    public Drawable getSceneDrawable() {
        return SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_default_task_icon);
    }

    public IconTag getIconTag() {
        return null;
    }

    /**
     * Logs both inputs, then formats MarkUtil's unit reward with Double.toString, so a result of
     * 0.5 becomes "0.5"; the row view appends the unit label.
     */
    public String getAwardValue() {
        double unit_price = getData().getPageReward();
        
        LogHelper.log(this, "origin mark reward: " + unit_price);
        
        int takeTimesInUnit = getData().getUnitPageCount();

        LogHelper.log(this, "mark reward unit page count: " + takeTimesInUnit);
        
        return Double.toString(MarkUtil.getRewardInUnit(unit_price, takeTimesInUnit));
    }

    public String getAwardType() {
        return "";
    }
    
    public int getTesterStatus() {
        return getData().getTesterStatus();
    }
}
