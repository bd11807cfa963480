/*
 * Saved-task item adding a last update time, an icon, and reward amount and type strings.
 */
package com.baidu.android.microtask.ui;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * 用于显示保存的任务
 */
public interface IDefaultSavedTaskItem extends ISavedTaskItem {
    Date getLastUpdateTime();

    Drawable getIconDrawable();
    String getPrimaryRewardAmount();
    String getPrimaryRewardType();
}
