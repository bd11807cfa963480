/*
 * Serves as the base activity for the app's screens. It sets the status bar and binds statistics
 * and push to each screen. On every resume it checks the login state: a logged-in user triggers at
 * most one background check-in per day, while a logged-out user gets the session cleared and is
 * sent to GateActivity. It also offers checkUpdate, which records the result of a version check as
 * a help-config flag.
 */
package com.baidu.addressugc.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.util.StatusBarUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.version.AbstractUpdateManager;
import com.baidu.android.collection_common.system.version.IUpdateController;
import com.baidu.android.collection_common.system.version.IUpdateManager;
import com.baidu.android.collection_common.system.version.IVersionInfo;
import com.baidu.android.collection_common.ui.AbstractFragmentActivity;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.CTFacade;

import java.util.Date;

public class AbstractAddressUGCActivity extends AbstractFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate runs, with the same color resource for
        // every subclass.
        StatusBarUtil.setStatusBarMode(this, true, R.color.blank);
        super.onCreate(savedInstanceState);
        // Both managers are bound to the activity, passing it twice as arguments.
        SysFacade.getStatisticsManager().bind(this, this);
        SysFacade.getPushManager().bind(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume of every subclass, so any screen that comes back after a
        // logout redirects to the gate.
        if (SysFacade.getAuthManager().isLogin()) {
            checkIn();
        } else {
            SysFacade.getAuthManager().logout();
            SysFacade.getPushManager().stop();
            // Clearing checkin_date makes the next logged-in resume treat the user as not yet
            // checked in today.
            SysFacade.getConfigManager().setValue("checkin_date", null);
            SysFacade.getConfigManager().setValue("recent_MT_news", null);

            Intent i = new Intent(getActivity(), GateActivity.class);
            startActivity(i);

            // Hang-up tasks are unregistered, and the app's clean-up is skipped, before this
            // screen finishes and leaves the gate screen in front.
            App.getInstance().getHangUpDispatcher().unRegisterAllTasks();

            App.getInstance().skipCleanUp();

            getActivity().finish();
        }
    }

    /**
     * silentMode is passed straight to the update controller. The only local effect
     * is the "UpdateFound" flag, stored as the text "true" or "false".
     */
    public void checkUpdate(final boolean silentMode) {

        IUpdateManager updateManager = DI.getInstance(IUpdateManager.class);

        updateManager.setOnVersionCheckResultListener(new AbstractUpdateManager.OnVersionCheckResultListener() {

            @Override
            public void onResult(final boolean needUpdate, IVersionInfo info) {
                // The result is posted to the UI thread before the flag is stored, whatever thread
                // the listener is called on.
                invokeOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        SysFacade.getHelpConfig().setFlag("UpdateFound", needUpdate ? "true" : "false");
                    }
                });
            }
        });

        IUpdateController updateController = DI.getInstance(IUpdateController.class);
        updateController.triggerVersionCheck(this, silentMode);
    }
    
    
    /**
     * 添加签到统计
     */
    private void checkIn() {
        // check in at most once per day
        final String currentDateString = DateTimeUtil.formatForDisplay(new Date());
        // Both conditions must hold: with no network or with a check-in already recorded for this
        // period, nothing is sent and the stored date is left alone.
        if (SysFacade.getSystemServiceManager().isNetworkAvailable() && checkCheckInDate(currentDateString)) {
            LogHelper.log(this, "check in at " + currentDateString);
            // The task has no host activity or working message. It runs in parallel with a 10000
            // ms timeout, and its background part returns null, so no UI callback follows.
            DI.getInstance(IEasyAsyncTask.class)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl parentExecutionControl)
                                throws Exception {
                            CTFacade.checkIn(System.currentTimeMillis(), parentExecutionControl);
                            return null;
                        }
                    })
                    .setTimeout(10000)
                    .setOnFinishListener(new OnFinishListener() {
                        @Override
                        public void onFinish(int errorCode) {
                            // Only success stores the date. After a failure, or any other finish
                            // state, the date stays as before, so the next resume tries again.
                            if (errorCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                                LogHelper.log(this,
                                        "check in success at " + DateTimeUtil.formatForDisplay(new Date()));
                                // The stored date is the one taken before the request, not the
                                // time the request finished.
                                SysFacade.getConfigManager().setValue("checkin_date", currentDateString);
                                SysFacade.getConfigManager().commit();
                            } else if (errorCode == OnFinishListener.FINISH_STATE_FAIL) {
                                LogHelper.log(this,
                                        "check in fail at " + DateTimeUtil.formatForDisplay(new Date()));
                            }

                        }
                    }).executeParallelly();

        }
    }

    /**
     * 检查是否需要签到：当前日期与上次签到日期相隔超过1天
     */
    private boolean checkCheckInDate(String currentDate) {
        // lastDate is null after a logout clears it; the comparison with the current date is left
        // to DateTimeUtil.
        String lastDate = SysFacade.getConfigManager().getValue("checkin_date");
        return DateTimeUtil.isADayLaterAfterOldDate(lastDate, currentDate);
    }
}
