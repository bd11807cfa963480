/*
 * Shows the micro-task lottery screen: it loads the current lottery info in the background and
 * fills in the award, the last winning number and the win status. Setup in onLayoutInit binds
 * every view first and then calls loadLottoInfo, because the result is written straight into those
 * views. The background step fetches a SuperLottoInfo, and its UI-thread callback passes it to
 * updateLottoInfo. The finish listener handles the failure view and the toasts. A winning result
 * opens a share dialog, whose positive button hands fixed share text to the share manager.
 */
package com.baidu.addressugc.microtaskactivity.superlotto;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.UserGiftInfoActivity;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityManager;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.share.DefaultShareListener;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.DateTimeUtil;

public class SuperLottoActivity extends AbstractAddressUGCActivity {

    /**
     * _tvLoadFail and _llLottoInfos are switched as a pair: after each updateLottoInfo call
     * exactly one of them is visible.
     */
    private TextView _tvLoadFail;
    private LinearLayout _llLottoInfos;
    private TextView _tvLottoAward;
    private TextView _tvLastNumberLabel;
    private TextView _tvLastLottoNumber;
    private TextView _tvIsWin;
    private TextView _tvResultDetail;
    private Button _btnCompleteInformation;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v2_activity_big_lotery);

        TitleBarController titleBar = new TitleBarController(this);
        titleBar.setTitle("微任务大乐透(每天00:00开奖)");
        titleBar.configBackButton(null,
                getResources().getDrawable(R.drawable.v2_i_back));
        // The refresh button calls the same loadLottoInfo as the first load, so a manual refresh
        // takes the same path as the initial load.
        titleBar.configRightButton(null,
                getResources().getDrawable(R.drawable.v2_btn_refresh),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLottoInfo();
                    }
                });

        // All views must be bound before loadLottoInfo runs at the end of this method, because
        // updateLottoInfo writes to them without null checks.
        _tvLoadFail = (TextView) findViewById(R.id.tv_loading_fail);
        _llLottoInfos = (LinearLayout) findViewById(R.id.ll_lotto_infos);
        _tvLottoAward = (TextView) findViewById(R.id.tv_lotto_award);
        _tvLastNumberLabel = (TextView) findViewById(R.id.tv_last_number_label);
        _tvLastLottoNumber = (TextView) findViewById(R.id.tv_last_lotto_number);
        _tvIsWin = (TextView) findViewById(R.id.tv_is_win);
        _tvResultDetail = (TextView) findViewById(R.id.tv_result_detail);
        _btnCompleteInformation = (Button) findViewById(R.id.btn_complete_information);
        _btnCompleteInformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateTo(UserGiftInfoActivity.class);
            }
        });

        loadLottoInfo();
    }

    /**
     * Runs the fetch through an async task hosted by this activity. The task shows a working
     * message while it runs and reports its outcome to the finish listener, which only toasts on
     * success.
     */
    private void loadLottoInfo() {
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            final IExecutionControl control) throws Exception {
                        // The fetch runs off the UI thread. The result is kept in a final local so
                        // the returned callback can render it on the UI thread. A null result
                        // there shows the failure view just as a failed task does.
                        final SuperLottoInfo info = DI
                                .getInstance(MicroTaskActivityManager.class)
                                .getLottoInfo(control);

                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                updateLottoInfo(info);
                            }
                        };
                    }
                })
                .setWorkingMessage("正在加载大乐透")
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int finishState) {
                        // A failed task has no rendered data, so updateLottoInfo(null) is called
                        // here to switch to the failure view before the toast.
                        if (finishState == OnFinishListener.FINISH_STATE_FAIL) {// 执行失败
                            // 显示加载失败的界面
                            updateLottoInfo(null);
                            SysFacade.showToast("加载失败，稍后刷新重试");
                        } else if (finishState == OnFinishListener.FINISH_STATE_SUCCESS) {// 执行成功 已在UIthread执行过
                            SysFacade.showToast("加载成功");
                        }
                    }
                })
                .execute();

    }

    /**
     * With null, hides the info block and shows the failure text. With info, builds every label
     * from it and then shows the block. INVISIBLE keeps the block's layout space, while GONE on
     * the failure text removes its space.
     */
    private void updateLottoInfo(SuperLottoInfo info) {
        if (info == null) {
            _llLottoInfos.setVisibility(View.INVISIBLE);
            _tvLoadFail.setVisibility(View.VISIBLE);
        } else {
            // The next-draw label is derived from the last draw date, giving text of the form
            // "下期(<next date>)奖励：<value> <award type>".
            _tvLottoAward.setText("下期("
                    + DateTimeUtil.formatForNextDate(info.getLastDate()) + ")"
                    + "奖励：" + info.getCurrentAwardValue() + " "
                    + info.getCurrentAwardTypeToDisplay());
            _tvLastNumberLabel.setText("上期("
                    + DateTimeUtil.formatForDate(info.getLastDate()) + ")"
                    + "中奖号码:");
            _tvLastLottoNumber.setText(info.getLastLottoNumberToDisplay());
            _tvIsWin.setText(info.getIsWinToDisplay());
            // The detail line depends only on isWin: a winner is told the reward follows task
            // approval, and anyone else is encouraged to submit more tasks.
            _tvResultDetail.setText(info.isWin() ? "奖励将在任务审核通过后发出~" : "提交任务越多，中奖几率越大~");
            _llLottoInfos.setVisibility(View.VISIBLE);
            _tvLoadFail.setVisibility(View.GONE);

            // The share dialog opens on every render of a winning result, including each manual
            // refresh.
            if (info.isWin()){
                startShareDialog();
            }
        }
    }
    
    /**
     * Both buttons dismiss the dialog. The positive one starts the share first, so the share flow
     * opens from the still-current activity.
     */
    private void startShareDialog() {
        DI.getInstance(IDialogBuilder.class)
                .init(this)
                .setTitle("分享")
                .setMessage("把你的中奖信息分享给小伙伴们吧~")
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
    
    /**
     * Passes this activity, a title, a message, a link and an image URI to the app's share
     * manager, with a default listener for the outcome.
     */
    private void shareLotto(){
        SysFacade
        .getShareManager()
        .startShare(
                this,
                "中奖啦",
                "我玩百度微任务中奖啦，你们也快点来吧~",
                "http://portal.example/",
                Uri.parse("http://images.example:80/online-crowdtest/%2F392413_Share_AddressUGC.jpg"),
                new DefaultShareListener());
    }

}
