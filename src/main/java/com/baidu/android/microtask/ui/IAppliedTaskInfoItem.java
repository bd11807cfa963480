/*
 * List item contract keyed AppliedTaskInfo for both view and action binding. It adds primary text,
 * reward type and amount strings and an icon drawable.
 */
package com.baidu.android.microtask.ui;

import android.graphics.drawable.Drawable;

public interface IAppliedTaskInfoItem extends ITaskInfoItem {
    String  VIEW_BINDING_NAME="AppliedTaskInfo"; 
    String ACTION_BINDING_NAME="AppliedTaskInfo";
    
    String getPrimaryInfo();
    String getPrimaryRewardType();
    String getPrimaryRewardAmount();
    Drawable getIconDrawable();

}
