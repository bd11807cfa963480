/*
 * Default task list item that splits the task description at the first "|" into two display lines
 * and supplies the default task icon from the DI resource provider. The caller chooses the action
 * binding, while the view binding is always DefaultTaskInfo.
 */
package com.baidu.android.microtask.ui.convertor;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IDefaultTaskInfoItem;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;

/**
 * 通用任务项目。
 * 
 * @param <T>
 */
public class CommonTaskInfoItem<T extends ITaskInfo> extends AbstractTaskInfoItem<T> implements IDefaultTaskInfoItem {

    private static final long serialVersionUID = 1L;
    /**
     * Overwritten by the constructor argument.
     */
    private String _actionBinding = "DefaultTaskInfo";

    public CommonTaskInfoItem(T taskInfo, String actionBinding) {
        super(taskInfo);
        _actionBinding = actionBinding;
    }

    @Override
    public String getPrimaryInfo() {
        // For example, "Shop A|Beijing" gives the primary line "Shop A". A description without "|"
        // is shown whole, except the literal text "null", which becomes empty.
        String info = getData().getDescription();
        if (info != null && info.contains("|")) {
            String primaryInfo = info.substring(0, info.indexOf("|"));
            return primaryInfo;
        } else if (info != null && !TextUtils.equals("null", info)) {
            return info;
        } else {
            return "";
        }
    }

    @Override
    public String getSecondaryInfo() {
        String info = getData().getDescription();
        if (info != null && info.contains("|")) {
            // Returns everything after the first "|", so "a|b|c" yields "b|c". Without a separator
            // the secondary line is empty.
            return info.substring(info.indexOf("|") + 1);
        } else {
            return "";
        }

    }

    @Override
    public Drawable getIconDrawable() {
        return DI.getInstance(ITaskUIResourceProvider.class).getDefaultTaskIcon();
    }

    @Override
    public String getActionBinding() {
        return _actionBinding;
    }

    @Override
    public String getViewBinding() {
        return "DefaultTaskInfo";
    }

}
