/*
 * Share recruit task, category SHARE: starting it opens the share flow with a fixed title, text
 * and link. When the share manager reports success, it tells the activity manager on a background
 * thread that the SHARE task is done, then runs the callback on the UI thread. Errors are logged
 * and shown as a toast, and cancelling does nothing.
 */
package com.baidu.addressugc.microtaskactivity.recruittask.taskdata;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.share.IShareListener;
import com.baidu.android.collection_common.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareRecruitTaskData extends AbstractRecruitTaskData {
    public static String CATEGORY = "SHARE";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void startTaskAction(final RecruitTaskActivity activity, final Runnable callback) {

        SysFacade.getShareManager().startShare(activity, "百度微任务", "我正在用【百度微任务】赚礼券，马上就可以兑换一套情侣装啦，大家快来猛戳下载一起赚钱啊！", "http://weirenwu.example", null, new IShareListener() {
            @Override
            public void onComplete() {

                SysFacade.getEasyAsyncTaskWithUI(activity).setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl)
                            throws Exception {

                        // Reports by the category string, not by getServerId(). The callback below
                        // runs only if this call returns without throwing, and a null callback is
                        // skipped.
                        Facade.getInstance().getMTActivityManager().notifyRecruitTaskCompletion(CATEGORY);
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                if (callback != null)
                                    callback.run();
                            }
                        };
                    }
                }).execute();
            }

            // Both payload variants ignore the JSON and route to the no-argument onComplete, so
            // every kind of success report leads to the same completion call.
            @Override
            public void onComplete(JSONObject jsonObject) {
                onComplete();
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                onComplete();
            }

            @Override
            public void onError(Exception e) {
                // On error, neither the completion call nor the callback runs.
                LogHelper.log(e);
                SysFacade.showToast("操作失败，请稍候重试");
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
