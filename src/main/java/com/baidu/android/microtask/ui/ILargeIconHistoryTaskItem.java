/*
 * History item keyed LargeIconHistoryTask for view binding, exposing two text lines, reward
 * strings and an icon URL.
 */
package com.baidu.android.microtask.ui;

public interface ILargeIconHistoryTaskItem extends IHistoryTaskItem {
    String  VIEW_BINDING_NAME="LargeIconHistoryTask";
    
    String getPrimaryInfo();
    String getSecondaryInfo();
    String getRewardType();
    String getRewardAmount();
    String getIconUrl();

}
