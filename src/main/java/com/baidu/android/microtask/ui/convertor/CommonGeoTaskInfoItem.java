/*
 * Extends the common task item for location tasks by replacing its two text lines. The primary
 * line becomes the distance in metres, and the secondary line becomes the full description, or an
 * empty string when there is none. The icon and the bindings come from the common item.
 */
package com.baidu.android.microtask.ui.convertor;

import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IDefaultTaskInfoItem;

/**
 *  通用地理信息任务项目。
 *
 * @param <T>
 */
public class CommonGeoTaskInfoItem<T extends ITaskInfo> extends CommonTaskInfoItem<T> implements IDefaultTaskInfoItem{

    private static final long serialVersionUID = 1L;
    /**
     * Distance in metres given at construction, so 350 is shown as "350米".
     */
    private int _distance;

    public CommonGeoTaskInfoItem(T taskInfo, String actionBinding, int distance) {
        super(taskInfo, actionBinding);
        _distance = distance;
    }

    @Override
    public String getPrimaryInfo() {
        return String.valueOf(_distance + "米");
    }

    @Override
    public String getSecondaryInfo() {
        if(getData().getDescription()!=null){
            return getData().getDescription();
        }else{
            return "";
        }
    }
}
