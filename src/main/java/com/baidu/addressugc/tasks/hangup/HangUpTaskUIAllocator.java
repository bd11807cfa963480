/*
 * Opens the hang-up task screen. It packs the task info into a Bundle under the key "task_info"
 * and asks the navigator to start HangUpTaskActivity for a result.
 */
package com.baidu.addressugc.tasks.hangup;

import android.os.Bundle;

import com.baidu.addressugc.tasks.hangup.editor.HangUpTaskActivity;
import com.baidu.android.collection_common.ui.ICanNavigate;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskUIAllocator;

public class HangUpTaskUIAllocator implements ITaskUIAllocator {

    @Override
    public void allocateUI(ITaskInfo taskInfo, ICanNavigate navigate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("task_info", taskInfo);
        LogHelper.log(this, "HangUpTask ALLOCATE UI");
        // Android returns 302 with the activity's result, so the caller can tell that this screen
        // has finished.
        navigate.navigateForResult(HangUpTaskActivity.class, bundle, 302);
    }

}
