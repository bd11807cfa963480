/*
 * Single-discovery recruit task, category SINGLE_DISCOVERY_TASK: starting it loads one task's info
 * by a fixed id on a background thread while a working message is set. On the UI thread it then
 * hands that info and the activity to DiscoveryTaskUIAllocator. It builds its async task through
 * DI and sets the host explicitly.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.addressugc.tasks.discovery.listitem.DiscoveryTaskUIAllocator;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ITaskInfo;

public class SingleDiscoveryTaskRecruitTaskData extends AbstractRecruitTaskData {
    public static String CATEGORY = "SINGLE_DISCOVERY_TASK";
    /**
     * Id passed to getTaskInfo. It is a public static that is not final, so changing it anywhere
     * changes which task every instance loads.
     */
    public static int DISCOVERY_TASK_INFO_ID = 1;

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(final RecruitTaskActivity activity, final Runnable callback) {

        DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(activity)
            .setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl)
                        throws Exception {

                    // Only the loaded info reaches the UI runnable, and the callback is never used
                    // in this class. The failure message set below is the one given to the async
                    // task for this load.
                    final ITaskInfo info = Facade.getInstance().getTaskManager().getTaskInfo(DISCOVERY_TASK_INFO_ID, executionControl);

                    return new ICallbackRunnable() {
                        @Override
                        public void runOnUIThread() throws Exception {
                            new DiscoveryTaskUIAllocator().allocateUI(info, activity);
                        }
                    };
                }
            })
            .setWorkingMessage("任务加载中")
            .setFailureMessage("任务加载失败，请稍候重试")
            .execute();
    }
}
