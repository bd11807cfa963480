/*
 * Task info item keyed DefaultTaskInfo for view and action binding. It adds primary and secondary
 * text, reward type and amount strings, and an icon.
 */
package com.baidu.android.microtask.ui;

import android.graphics.drawable.Drawable;

public interface IDefaultTaskInfoItem extends ITaskInfoItem {
    String  VIEW_BINDING_NAME="DefaultTaskInfo";
    String ACTION_BINDING_NAME="DefaultTaskInfo";
    
    String getPrimaryInfo();
    String getSecondaryInfo();
    String getPrimaryRewardType();
    String getPrimaryRewardAmount();
    
    Drawable getIconDrawable();
}
