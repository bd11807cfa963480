/*
 * Presents a task info as an applied, location-based list item. The primary line is a distance in
 * metres, the secondary line is the task description, and the icon is the applied-task icon from
 * the resource provider found through DI. The action binding and the view binding both return the
 * same AppliedTaskInfo name.
 */
package com.baidu.android.microtask.ui.convertor;

import android.graphics.drawable.Drawable;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IDefaultTaskInfoItem;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;

public class AppliedPOITaskInfoItem<T extends ITaskInfo> extends AbstractTaskInfoItem<T> implements
                IDefaultTaskInfoItem {

    private static final long serialVersionUID = 1L;

    /**
     * Distance in metres as passed by the caller, shown unchanged with no rounding or unit
     * conversion.
     */
    private int distance;

    public static final String ACTION_BINDING_NAME = "AppliedTaskInfo";
    public static final String VIEW_BINDING_NAME = "AppliedTaskInfo";

    public AppliedPOITaskInfoItem(T taskInfo, String actionBinding, int distance) {
        super(taskInfo);
        this.distance = distance;
    }

    @Override
    public String getPrimaryInfo() {
        // For example, a distance of 120 gives "120米".
        return String.valueOf(distance + "米");
    }

    @Override
    public String getSecondaryInfo() {
        if(getData().getDescription()!=null){
            return getData().getDescription();
        }else{
            return "";
        }
    }

    @Override
    public Drawable getIconDrawable() {
        return DI.getInstance(ITaskUIResourceProvider.class).getAppliedTaskIcon();
    }

    @Override
    public String getActionBinding() {
        return ACTION_BINDING_NAME;
    }

    @Override
    public String getViewBinding() {
        return ACTION_BINDING_NAME;
    }

}
