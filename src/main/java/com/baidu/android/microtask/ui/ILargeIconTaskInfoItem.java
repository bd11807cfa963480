/*
 * Task info item keyed LargeIconTaskInfo for view binding, exposing two text lines, reward strings
 * and an icon URL.
 */
package com.baidu.android.microtask.ui;

public interface ILargeIconTaskInfoItem extends ITaskInfoItem{
    String  VIEW_BINDING_NAME="LargeIconTaskInfo";

    String getPrimaryInfo();
    String getSecondaryInfo();
    String getRewardType();
    String getRewardAmount();
    String getIconUrl();
    
}
