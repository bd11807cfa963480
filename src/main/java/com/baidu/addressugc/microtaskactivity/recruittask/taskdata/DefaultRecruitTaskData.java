/*
 * Task whose category is set from outside rather than fixed. Starting it only shows a fixed toast
 * saying the client does not support the task yet and should be upgraded; it navigates nowhere and
 * reports nothing.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.android.collection_common.SysFacade;

public class DefaultRecruitTaskData extends AbstractRecruitTaskData {

    private String _category;

    @Override
    public String getCategory() {
        return _category;
    }
    public void setCategory(String category) {
        _category = category;
    }

    @Override
    public void startTaskAction(RecruitTaskActivity activity, final Runnable callback) {
        SysFacade.showToast("您的客户端暂不支持该任务，请升级至最新版本");
    }
}
