/*
 * Task info item keyed ImageTaskInfo for view binding, exposing an image URL and reward strings.
 */
package com.baidu.android.microtask.ui;

public interface IImageTaskInfoItem extends ITaskInfoItem {
    String  VIEW_BINDING_NAME="ImageTaskInfo";
    String getImageUrl();
    String getRewardAmount();
    String getRewardType();
}
