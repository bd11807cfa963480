/*
 * Groups the list of per-day items with today's count of finished tasks. The constructor starts
 * with an empty list, so the list is non-null until setActivityItemList replaces it.
 */
package com.baidu.addressugc.microtaskactivity.continuous;

import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类简要描述 管理连续签到页面中的每天新人任务信息
 * 
 * <p>
 * 管理连续签到页面中的每天新人任务信息
 */
public class ContinuousActivityPackage {
    private List<ContinuousActivityItem> _activityItemList;
    private int _todayTaskNum;  // 今日任务完成数量

    public ContinuousActivityPackage() {
        _activityItemList = new ArrayList<ContinuousActivityItem>();
    }

    public List<ContinuousActivityItem> getActivityItemList() {
        return _activityItemList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits on either side are
     * shared.
     */
    public void setActivityItemList(List<ContinuousActivityItem> activityItemList) {
        _activityItemList = activityItemList;
    }

    public int getTodayTaskNum() {
        return _todayTaskNum;
    }

    public void setTodayTaskNum(int todayTaskNum) {
        _todayTaskNum = todayTaskNum;
    }
}
