/*
 * Presents a task info as an image list item, using the task description as the image URL. It
 * exposes the primary reward from the base item as its amount and type. Every getter turns null
 * into an empty string, and the view binding is fixed to ImageTaskInfo while the caller supplies
 * the action binding.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IImageTaskInfoItem;

/**
 * 通用图像任务信息项目
 *
 * @param <T>
 */
public class CommonImageTaskInfoItem<T extends ITaskInfo> extends AbstractTaskInfoItem<T> implements
                IImageTaskInfoItem{

    private static final long serialVersionUID = 1L;
    /**
     * This default is replaced by the constructor argument, whatever that argument is.
     */
    private String _actionBinding = "DefaultTaskInfo";
    
    public CommonImageTaskInfoItem(T taskInfo, String actionBinding) {
        super(taskInfo);
        _actionBinding = actionBinding;
    }

    @Override
    public String getActionBinding() {
        return _actionBinding;
    }

    @Override
    public String getImageUrl() {
        if(getData().getDescription()!=null){
            return getData().getDescription();
        }else{
            return "";
        }
    }

    @Override
    public String getRewardAmount() {
        // The base item returns "?" rather than null when there is no award, so this fallback
        // applies only when the award's value text is null.
        if(getPrimaryRewardAmount()!=null){
            return getPrimaryRewardAmount();
        }else{
            return "";
        }
    }

    @Override
    public String getRewardType() {
        if(getPrimaryRewardType()!=null){
            return getPrimaryRewardType();
        }else{
            return "";
        }
    }

    @Override
    public String getViewBinding() {
        return "ImageTaskInfo";
    }

}
