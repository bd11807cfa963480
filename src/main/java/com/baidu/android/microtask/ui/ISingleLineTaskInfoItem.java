/*
 * Task info item keyed SingleLineTaskInfo for view binding, with reward type and amount strings.
 */
package com.baidu.android.microtask.ui;

public interface ISingleLineTaskInfoItem extends ITaskInfoItem {
    String VIEW_BINDING_NAME="SingleLineTaskInfo";
    String getRewardType();
    String getRewardAmount();
}
