/*
 * History item keyed DefaultHistoryTask for both view and action binding. It adds a last update
 * time, a reward string for display, a status drawable and an icon.
 */
package com.baidu.android.microtask.ui;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * 用于显示历史任务
 */
public interface IDefaultHistoryTaskItem extends IHistoryTaskItem {
    String  VIEW_BINDING_NAME="DefaultHistoryTask"; 
    String ACTION_BINDING_NAME="DefaultHistoryTask";
    
    Date getLastUpdateTime();
    String getRewardForDisplay();
    Drawable getStatusDrawable();

    Drawable getIconDrawable();

}
