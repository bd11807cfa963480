/*
 * Shows four daily lottery rows, each with a check mark, a status text and a submitted-task
 * condition, filled from a lottery package loaded in the background. onLayoutInit builds the title
 * bar and caches the row views through initLoteryViews, then calls setUpLoteryViews, which the
 * refresh button also calls. setUpLoteryViews hands its loaded package to updateViews on the UI
 * thread. A status text that updateViews turns into a draw button runs goForLotery when tapped.
 * goForLotery's result then feeds updateClickableView, an optional share dialog and a result
 * dialog. The three view lists are built in the order of the three id arrays, so position i in
 * each of them refers to the same row.
 */
package com.baidu.addressugc.microtaskactivity.dailylotery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityManager;
import com.baidu.addressugc.microtaskactivity.continuous.ContinuousActivityPackage;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.util.MicroTaskActivityExceptionHandler;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.share.DefaultShareListener;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 交任务抽大奖 - 今日抽奖
 * 
 *
 */
public class DailyLoteryActivity extends AbstractAddressUGCActivity {

    /**
     * Holds the row content; it is set INVISIBLE while the loading-failure text is shown, and
     * VISIBLE after a package has been applied.
     */
    private ScrollView _svActivities;

    /**
     * Failure text, shown only when updateViews is given a null package.
     */
    private TextView _tvLoadingFail;

    /**
     * Check-mark images in the order of _ivLoteryCheckedIds. updateClickableView indexes this list
     * by award id, so positions 0 to 3 double as award ids.
     */
    private List<ImageView> _ivLoteryChecked;

    /**
     * Status texts in row order; updateViews attaches the draw click listener to these views.
     */
    private List<TextView> _tvLoteryStatuses;

    /**
     * Condition texts showing today's submitted task count against each row's requirement.
     */
    private List<TextView> _tvLoteryConditions;

    // 已填写的活动信息
    private int[] _ivLoteryCheckedIds = new int[] {
            R.id.iv_lotery_checked_0,
            R.id.iv_lotery_checked_1,
            R.id.iv_lotery_checked_2,
            R.id.iv_lotery_checked_3 };

    // 参加活动/抽奖/领取礼券
    private int[] _tvLoteryStatusIds = new int[] {
            R.id.tv_lotery_status_0,
            R.id.tv_lotery_status_1,
            R.id.tv_lotery_status_2,
            R.id.tv_lotery_status_3, };

    // 今日提交任务量
    private int[] _tvLoteryConditionIds = new int[] {
            R.id.tv_lotery_condition_0,
            R.id.tv_lotery_condition_1,
            R.id.tv_lotery_condition_2,
            R.id.tv_lotery_condition_3, };

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        // The lookups below must follow setContentView. initLoteryViews must run before
        // setUpLoteryViews, because updateViews reads the cached lists.
        super.onLayoutInit(savedInstanceState);

        setContentView(R.layout.v2_activity_daily_lottery);

        // 初始化标题
        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.setTitle("交任务抽大奖(今日抽奖)");
        titleBarController.configBackButton(null,
                getResources().getDrawable(R.drawable.v2_i_back));
        // The refresh button reruns the same load as the first one, rewriting the rows from fresh
        // server data.
        titleBarController.configRightButton(null,
                getResources().getDrawable(R.drawable.v2_btn_refresh),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setUpLoteryViews();
                    }
                });

        _tvLoadingFail = (TextView) findViewById(R.id.tv_loading_fail);
        _svActivities = (ScrollView) findViewById(R.id.sv_activities);

        initLoteryViews();
        setUpLoteryViews();
    }

    /**
     * Resolves each id array into its view list with findViewById, keeping array order so that
     * index i of every list is the same layout row.
     */
    private void initLoteryViews() {
        _ivLoteryChecked = new ArrayList<ImageView>(
                _ivLoteryCheckedIds.length);
        int ivId = 0;
        for (ivId = 0; ivId < _ivLoteryCheckedIds.length; ivId++) {
            int id = _ivLoteryCheckedIds[ivId];
            ImageView iv = (ImageView) findViewById(id);
            _ivLoteryChecked.add(iv);
        }

        _tvLoteryStatuses = new ArrayList<TextView>(_tvLoteryStatusIds.length);
        int tvId = 0;
        for (tvId = 0; tvId < _tvLoteryStatusIds.length; tvId++) {
            int id = _tvLoteryStatusIds[tvId];
            TextView tv = (TextView) findViewById(id);
            _tvLoteryStatuses.add(tv);
        }

        _tvLoteryConditions = new ArrayList<TextView>(
                _tvLoteryConditionIds.length);
        int tvcId = 0;
        for (tvcId = 0; tvcId < _tvLoteryConditionIds.length; tvcId++) {
            int id = _tvLoteryConditionIds[tvcId];
            TextView tv = (TextView) findViewById(id);
            _tvLoteryConditions.add(tv);
        }
    }

    /**
     * 初始化各抽奖按钮状态
     */

    private void setUpLoteryViews() {

        // Fetches the lottery package through MicroTaskActivityManager on a background thread and
        // passes it to updateViews on the UI thread. Exceptions go to
        // MicroTaskActivityExceptionHandler.
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl c) throws Exception {
                        final ContinuousActivityPackage activityPackage = DI.getInstance(
                                MicroTaskActivityManager.class)
                                .getLoteryActivityPackage(c);
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                updateViews(activityPackage);
                            }
                        };
                    }
                })
                .setWorkingMessage("正在获取活动信息")
                .setExceptionHandlerWithUI(
                        new MicroTaskActivityExceptionHandler())
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int finishState) {
                        // Only a failed finish needs handling here: a toast is shown and
                        // updateViews(null) switches to the failure text. On success the UI
                        // callback has already filled the rows.
                        if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("加载失败，请重新加载");
                            updateViews(null);
                        }

                    }
                })
                .execute();
    }

    /**
     * Fills row i from item i of the package's activity list, for i from 0 to 3, so the list has
     * to hold at least four items. A row is written only when its item's award id is in 0..3. For
     * example, an item with award id 4 or -1 leaves that row's check mark, status and condition as
     * they were. A null package shows the failure text instead.
     */
    private void updateViews(ContinuousActivityPackage activityPackage) {
        if (activityPackage != null) {
            for (int i = 0; i < _ivLoteryCheckedIds.length; i++) {
                final ContinuousActivityItem item = activityPackage.getActivityItemList()
                        .get(i);
                ImageView ivChecked = _ivLoteryChecked.get(i);
                final TextView tvStatus = _tvLoteryStatuses.get(i);
                TextView tvCondition = _tvLoteryConditions.get(i);
                // This bound keeps the award id a valid index into _ivLoteryChecked, which
                // updateClickableView later uses.
                if (item.getAwardId() <= _ivLoteryCheckedIds.length - 1
                        && item.getAwardId() >= 0) {
                    // Statuses 0 and 1 hide the check mark, while 2, 3 and 4 show it. Any other
                    // value changes neither the mark nor the status, but the condition text below
                    // is still updated.
                    switch (item.getStatus()) {
                        case 0:
                            ivChecked.setVisibility(View.INVISIBLE);
                            tvStatus.setText("DOING");
                            break;
                        case 1:
                            ivChecked.setVisibility(View.INVISIBLE);
                            tvStatus.setText("点我抽奖");
                            // Only status 1 turns the text into a draw button. The listener uses
                            // the final captured item, so it sends this item's award id, which
                            // need not equal the row index i.
                            tvStatus.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goForLotery((TextView) v, item.getAwardId());

                                }
                            });
                            break;
                        case 2:
                            ivChecked.setVisibility(View.VISIBLE);
                            tvStatus.setText("已抽奖");
                            break;
                        case 3:
                            ivChecked.setVisibility(View.VISIBLE);
                            tvStatus.setText("未中奖，再接再厉~");
                            break;
                        case 4:
                            ivChecked.setVisibility(View.VISIBLE);
                            // Status 4 with an award of 0 or less shows the same no-win text as
                            // status 3. An award of 20 shows the congratulation text with 20.
                            if (item.getAward() > 0) {
                                tvStatus.setText("恭喜您获得" + item.getAward() + "礼券");
                            } else {
                                tvStatus.setText("未中奖，再接再厉~");
                            }
                            break;
                        default:
                            break;
                    }
                    // For example, with three tasks submitted today and an item condition of 5,
                    // this shows "提交任务量: 3/5".
                    tvCondition.setText("提交任务量: "
                            + activityPackage.getTodayTaskNum()
                            + "/"
                            + item.getCondition());
                }

            }

            _tvLoadingFail.setVisibility(View.GONE);
            _svActivities.setVisibility(View.VISIBLE);

        } else {
            _tvLoadingFail.setVisibility(View.VISIBLE);
            _svActivities.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 对指定奖池抽奖
     * 
     * @param v
     * @param awardId
     */
    private void goForLotery(final TextView v, final int awardId) {
        // Logs the click with the award id, then asks MicroTaskActivityManager in the background
        // to apply a draw for that award id, stamped with the current time in milliseconds. The
        // result is shown on the UI thread.
        SysFacade.getStatisticsManager().logEvent(this, "DailyLotteryClick",
                "奖池：" + awardId);
        // 抽奖
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl c) throws Exception {
                        final DailyLoteryResult loteryResult = DI.getInstance(MicroTaskActivityManager.class)
                                .applyLoteryActivity(
                                        awardId,
                                        System.currentTimeMillis(), c);
                        
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                // Only a result exactly equal to "WIN" opens the share dialog. Any
                                // other value, including null, skips it.
                                if (TextUtils.equals(
                                        loteryResult.getResult(), "WIN")) {
                                    startShareDialog();
                                }

                                // Whether or not the draw won, the tapped text shows the server
                                // message and is disabled, and the check mark at index awardId is
                                // shown.
                                updateClickableView(v,
                                        loteryResult.getMsg(),
                                        awardId);

                                // Shows the same server message in a dialog whose OK button only
                                // dismisses it.
                                Dialog dialog = DI
                                        .getInstance(IDialogBuilder.class)
                                        .init(DailyLoteryActivity.this)
                                        .setTitle("抽奖结果")
                                        .setMessage(
                                                loteryResult.getMsg())
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create();
                                dialog.show();
                            }
                        };
                    }
                })
                .setWorkingMessage("正在抽奖")
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int finishState) {
                        // On failure, updateClickableView never ran, so the text stays clickable
                        // and the user can draw again. Both outcomes are logged with the award id.
                        if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.getStatisticsManager().logEvent(
                                    DailyLoteryActivity.this, "DailyLotteryFail",
                                    "奖池："+awardId);
                            SysFacade.showToast("抽奖失败，可重新抽奖");
                        } else if (finishState == OnFinishListener.FINISH_STATE_SUCCESS) {
                            SysFacade.getStatisticsManager().logEvent(
                                    DailyLoteryActivity.this, "DailyLotterySuccess",
                                    "奖池："+awardId);
                        }

                    }
                })
                .setExceptionHandlerWithUI(
                        new MicroTaskActivityExceptionHandler())
                .execute();
    }

    /**
     * Disables the tapped text and replaces it with the result message. The check mark is looked
     * up by awardId rather than by row position; updateViews only attaches the draw listener for
     * award ids 0 to 3.
     */
    private void updateClickableView(TextView v, String loteryResultMsg,
            int awardId) {
        v.setClickable(false);
        v.setText(loteryResultMsg);
        _ivLoteryChecked.get(awardId).setVisibility(View.VISIBLE);
    }

    /**
     * Two-button dialog: Share calls shareLotto before dismissing, while Cancel only dismisses.
     */
    private void startShareDialog() {
        DI.getInstance(IDialogBuilder.class).init(this)
                .setTitle("分享")
                .setMessage("把你的中奖信息分享给小伙伴们吧~"
                                + " (可以去后勤处绑定你的社交账号哦)")
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareLotto();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void shareLotto() {

        // Hands a fixed title, text, link and image URI to the share manager, with a
        // DefaultShareListener receiving the outcome.
        SysFacade.getShareManager().startShare(
                DailyLoteryActivity.this, "中奖啦",
                "我玩百度微任务中奖啦，你们也快点来吧~",
                "http://microtask.example/",
                Uri.parse("http://share.example:80/online-crowdtest/%2F392413_Share_AddressUGC.jpg"),
                new DefaultShareListener());
    }
}
