/*
 * Runs the screen for a crowd-recruiting task: it reads the task passed in the launching intent,
 * loads the user's recruiting statistics in the background and fills labels and an animated
 * progress bar with them. Users share an invite link by social share or by a QR code popup. Both
 * share buttons first check whether the share info is already loaded; if not, they start a fresh
 * load tagged with a purpose constant, and the finish callback retries that share or explains that
 * the link is not ready yet. The loaded info lives in one field that the load replaces and that
 * the views and share paths all read.
 */
package com.baidu.addressugc.tasks.crowd_spread.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.RelationActivity;
import com.baidu.addressugc.tasks.crowd_spread.agent.WSCrowdSpreadInfoAgent;
import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadInfo;
import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadTaskInfo;
import com.baidu.addressugc.tasks.crowd_spread.model.NumAndAward;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.share.DefaultShareListener;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.IQRCodeManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.json.InfoExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CrowdSpreadActivity extends AbstractAddressUGCActivity {

    private TextView mTvScoreSum, mTvInvitedSum, mTvTodayMemNum, mTvInvitedPersonal, mTvExpectedAward, mTvRule, mTvPrinciple,
            mTvCurrentAward, mTvNextAward, mTvAwardAfterNext;

    private static final String LAST_SHOW_DIALOG_DATE_FLAG = "crowd_spread_dialog_date";

    private NetworkedCacheableImageView mNcivAppIcon;

    private Button mBtnSocialShare, mBtnQRCodeShare, mBtnRelation;

    private FrameLayout mBtnQRCodeShareHolder, mFlProgress;

    /**
     * Tier progress derived by updateTeamInfo: today's recruits and the count needed for the next
     * tier, which is 0 once every tier is reached. performProgressAnimation reads both, so
     * updateTeamInfo must run first.
     */
    int mCurrentNum = 0, mGoal = 0;

    /**
     * Stays null when the intent lacks a valid task, and onLayoutInit then stops before touching
     * any view.
     */
    private CrowdSpreadTaskInfo mTaskInfo; // GUI initiation needed

    private AlertDialog mQRCodeImageDialog;

    /**
     * Replaced on the background thread of each load and read on the UI thread by the view and
     * share code; it is null until the first load returns.
     */
    private CrowdSpreadInfo mPushInfo;

    private TitleBarController mTitleBarController;

    private WSCrowdSpreadInfoAgent mAgent = new WSCrowdSpreadInfoAgent();

    /**
     * Tells the shared load callback which follow-up to run: refresh the views, retry the social
     * share or retry the QR popup.
     */
    private static final int GET_INFO_FOR_VIEW = 1, GET_INFO_FOR_SHARE_LINK = 2, GET_INFO_FOR_QR_CODE = 3;

    private String mJustGeneratedShareLink;

    /**
     * When set, finish() reports RESULT_OK to the caller.
     */
    private boolean mFromRelationActivity = false;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // The steps below keep an order: the task must be known before anything reads it, the
        // views must be found before the share buttons are shown or hidden, and the listeners are
        // bound while the first load may still be running.
        setContentView(R.layout.v3_activity_crowd_spread);

        mFromRelationActivity = getIntent().getBooleanExtra(RelationActivity.FROM_RELATION_FLAG, false);

        validateAndLoadTaskInfo();
        // finish() does not end this method, so the missing-task case must return here or later
        // calls would dereference a null task.
        if (mTaskInfo == null) {
            return;
        }
        configTitleBar();
        findViewsFromXML();
        showShareBtns();
        getCrowdPushInfo(GET_INFO_FOR_VIEW);
        bindListeners();
    }

    private void validateAndLoadTaskInfo() {
        // Rejects a missing extra and one of another type before the cast below; either case shows
        // a failure toast and closes the screen, which also runs the overridden finish().
        if (getIntent().getSerializableExtra("taskInfo") == null
                || !(getIntent().getSerializableExtra("taskInfo") instanceof CrowdSpreadTaskInfo)) {
            SysFacade.showToast("加载失败");
            finish();
            return;
        }

        mTaskInfo = (CrowdSpreadTaskInfo) getIntent().getSerializableExtra("taskInfo");
    }

    private void configTitleBar() {
        mTitleBarController = new TitleBarController(this);
        mTitleBarController.setTitle("百度兵团");
        mTitleBarController.configBackButton(null, getResources().getDrawable(R.drawable.v3_i_back));
        mTitleBarController.configRightButton(null, getResources().getDrawable(R.drawable.v3_i_title_help),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showHelpDialog();
                    }
                });

    }

    /**
     * invoke once
     */
    private void findViewsFromXML() {
        mNcivAppIcon = (NetworkedCacheableImageView) findViewById(R.id.app_icon);
        mTvScoreSum = (TextView) findViewById(R.id.tv_score_sum);
        mTvInvitedSum = (TextView) findViewById(R.id.tv_invited_sum);
        mTvTodayMemNum = (TextView) findViewById(R.id.tv_today_participant_num);
        mTvInvitedPersonal = (TextView) findViewById(R.id.tv_today_activate);
        mTvExpectedAward = (TextView) findViewById(R.id.tv_expected_award);
        mTvRule = (TextView) findViewById(R.id.tv_rule);
        mTvPrinciple = (TextView) findViewById(R.id.tv_principle);
        mTvCurrentAward = (TextView) findViewById(R.id.tv_current_award);
        mTvNextAward = (TextView) findViewById(R.id.tv_next_award);
        mTvAwardAfterNext = (TextView) findViewById(R.id.tv_award_after_next);

        mBtnQRCodeShareHolder = (FrameLayout) findViewById(R.id.fl_btn_minor_holder);
        mBtnQRCodeShare = (Button) findViewById(R.id.btn_foot_minor);
        mBtnSocialShare = (Button) findViewById(R.id.btn_foot_major);
        mBtnRelation = (Button) findViewById(R.id.btn_goto_relation);

        mFlProgress = (FrameLayout) findViewById(R.id.fl_progress);

    }

    private void showShareBtns() {
        // The task's extra data decides which share buttons show: 0 or missing shows both, 1 only
        // the QR holder, 2 only the social button, 3 neither, and any other value both.
        int share_flag = InfoExtractor.getIntExtraValue(mTaskInfo.getExtra(), "share_flag", 0);
        switch (share_flag) {
            case 0:
                mBtnQRCodeShareHolder.setVisibility(View.VISIBLE);
                mBtnSocialShare.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtnQRCodeShareHolder.setVisibility(View.VISIBLE);
                mBtnSocialShare.setVisibility(View.GONE);
                break;
            case 2:
                mBtnQRCodeShareHolder.setVisibility(View.GONE);
                mBtnSocialShare.setVisibility(View.VISIBLE);
                break;
            case 3:
                mBtnQRCodeShareHolder.setVisibility(View.GONE);
                mBtnSocialShare.setVisibility(View.GONE);
                break;

            default:
                mBtnQRCodeShareHolder.setVisibility(View.VISIBLE);
                mBtnSocialShare.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindListeners() {
        mBtnQRCodeShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A false return means the link is not available yet, so a fresh load runs and its
                // callback retries this share once.
                if (!attemptToShareByQRCode()) {
                    getCrowdPushInfo(GET_INFO_FOR_QR_CODE);
                }
            }
        });

        mBtnSocialShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!attemptToSocialShare()) {
                    getCrowdPushInfo(GET_INFO_FOR_SHARE_LINK);
                }
            }
        });

        mBtnRelation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The relation screen can launch this one again with its flag set, in which case
                // finish() returns RESULT_OK.
                navigateTo(RelationActivity.class);

            }
        });
    }

    /**
     * @return true-代表分享条件检测通过，false则未通过
     */
    private boolean attemptToShareByQRCode() {
        if (validateLinkExist()) {
            SysFacade.logCTEvent(this, "crowd_spread_sharing", "crowd_spread_sharing_qr", false);
            showImagePopup(DI.getInstance(IQRCodeManager.class).generateQRCode(mPushInfo.getShareLink()));
            return true;

        }
        return false;
    }

    /**
     * Writes the QR code to a temporary PNG and hands it, a fixed title and message, and the share
     * link to the share manager. It returns true whenever the link check passes, even if the file
     * could not be written and nothing was shared, so no reload follows in that case.
     */
    private boolean attemptToSocialShare() {
        if (this.validateLinkExist()) {
            final File qrFile = createTempQRCodeFile();
            if (qrFile != null) {
                SysFacade.logCTEvent(this, "crowd_spread_sharing", "crowd_spread_sharing_social", false);
                SysFacade.getShareManager().startShare(this, "微任务【百度兵团】",
                        "我发现个走路、吃饭、逛超市就能赚钱的APP！！Iphone，ipad我都赚疯啦~快点扫这个二维码加入吧~",
                        mPushInfo.getShareLink(), Uri.fromFile(qrFile), new DefaultShareListener());
            }
            return true;
        }
        return false;
    }

    private boolean validateLinkExist() {
        // the info may not be loaded yet, e.g. after a failed request
        return mPushInfo != null
                && (!TextUtils.isEmpty(mPushInfo.getShareLink()) || !TextUtils.isEmpty(mJustGeneratedShareLink));
    }

    /**
     * Shown only after a fresh load still yields no share link; the positive button dismisses and
     * closes the screen, the negative one only dismisses.
     */
    private void showAPKHintDialog() {
        DI.getInstance(IDialogBuilder.class).init(this).setTitle("提醒")
                .setMessage("后台小二正在帮您生成专属渠道包，由于该步骤可能比较耗时，请您稍等片刻或者稍候再来~")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                }).setNegativeButton("稍作停留", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create().show();
    }

    /**
     * Renders the share link as a QR bitmap and saves it under a fixed temp file name. It returns
     * the file on success and null when the stream cannot be opened; the finally block closes the
     * stream on both paths, including after the early return. PNG is lossless, so the quality
     * value 100 does not change the output.
     */
    private File createTempQRCodeFile() {

        Bitmap bitmap = DI.getInstance(IQRCodeManager.class).generateQRCode(mPushInfo.getShareLink());

        File tempFile = IOHelper.createTempFile("CrowdPushQR.png");

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            return tempFile;

        } catch (FileNotFoundException e) {
            LogHelper.log(e);

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogHelper.log(e);
                }
            }
        }

        return null;
    }

    /**
     * Every call starts its own load and replaces mPushInfo. The purpose argument is captured so
     * the single finish callback knows whether to redraw or retry a share; a retry that fails
     * again shows the hint dialog instead of loading once more, so a missing link cannot cause an
     * endless reload loop.
     */
    private void getCrowdPushInfo(final int getInfoForWhat) {
        SysFacade.getEasyAsyncTaskWithUI(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl)
                            throws Exception {
                        mPushInfo = mAgent.getCrowdSpreadInfo(mTaskInfo.getServerId(), executionControl);

                        return null;
                    }
                }).setWorkingMessage("正在努力加载信息……").setOnFinishListener(new OnFinishListener() {

                    // result: 0 = succeeded, 1 = failed
                    @Override
                    public void onFinish(int result) {
                        if (result == OnFinishListener.FINISH_STATE_SUCCESS) {
                            if (getInfoForWhat == GET_INFO_FOR_VIEW) {
                                refreshViews();

                            } else if (getInfoForWhat == GET_INFO_FOR_SHARE_LINK) {
                                if (!attemptToSocialShare()) {
                                    showAPKHintDialog();
                                }

                            } else if (getInfoForWhat == GET_INFO_FOR_QR_CODE) {
                                if (!attemptToShareByQRCode()) {
                                    showAPKHintDialog();
                                }
                            }
                        } else if (result == OnFinishListener.FINISH_STATE_FAIL) {
                            // A failed load leaves the previous info in place and shows only a
                            // toast.
                            SysFacade.showToast("加载失败");
                        }

                    }
                }).execute();
    }

    /**
     * Fills every label from the task and the loaded info; with either missing it only turns off
     * the share buttons. updateTeamInfo runs before the animation because it sets the values the
     * bar is drawn from.
     */
    private void refreshViews() {
        if (mTaskInfo != null && mPushInfo != null) {
            mNcivAppIcon.loadImage(mTaskInfo.getIconUrl(), false, null);
            mTvScoreSum.setText("已获得：" + mPushInfo.getScoreSumToDisplay());
            mTvInvitedSum.setText("已招募：" + mPushInfo.getInvitedSum() + "随从");
            mTvTodayMemNum.setText(String.valueOf(mPushInfo.getTodayPersonNum()));
            mTvInvitedPersonal.setText(mPushInfo.getTodayInvitedPersonal() + "个新随从");
            mTvExpectedAward.setText(mPushInfo.getTodayExpectedAwardToDisplay());
            updateTeamInfo();
            mTvPrinciple.setText(mTaskInfo.getPrinciple());
            mTvRule.setText(mTaskInfo.getRule());

            performProgressAnimation();

        } else {
            setOperatable(false);
        }
    }

    /**
     * Converts tier progress into a height fraction. Example: 7 recruits toward a goal of 10 gives
     * 0.7. A goal of 0 means every tier is passed, or there are no tiers, and gives a full bar
     * with any recruits and an empty one with none, which avoids dividing by zero.
     */
    private void performProgressAnimation() {
        float normalizedPercentage = 0;
        if (mGoal == 0) {
            if (mCurrentNum > 0) {
                normalizedPercentage = 1;
            } else {
                normalizedPercentage = 0;
            }
        } else {
            normalizedPercentage = (float) mCurrentNum / (float) mGoal;
        }

        mFlProgress.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // Only the Y axis scales, from 0 to the fraction, over one second around a pivot at
        // absolute pixel (1, 1) near the top-left; fillAfter on both the animation and the set
        // keeps the final height once it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, normalizedPercentage, 1.0f, 1.0f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        
        mFlProgress.startAnimation(animationSet);
    }

    // 更新随从招募的数据
    private void updateTeamInfo() {
        // Scans the tiers in list order, taken as ascending counts, for the first one whose count
        // exceeds today's recruits. levelNum receives the award of the tier before it, and the
        // following tier fills the after-next slot. Example with tiers (5, 10), (10, 20), (20, 30)
        // and 7 recruits: the stop is at index 1, so levelNum is 10, the next tier is 10 people
        // for 20, the one after is 20 people for 30, and the bar shows 7/10.
        int todayInviteNum = mPushInfo.getTodayInvitedTeam();
        int levelNum = 0, nextLevelNum = 0, nextLevelAward = 0, nextNextLevelNum = 0, nextNextLevelAward = 0;

        for (int i = 0; i < mPushInfo.getLevelAndAwards().size(); i++) {
            NumAndAward numAndAward = mPushInfo.getLevelAndAwards().get(i);
            if (numAndAward.getNum() > todayInviteNum) {
                // 在第nLevel阶段未达到目标
                nextLevelNum = numAndAward.getNum();
                nextLevelAward = numAndAward.getAward().getValue();
                if (i > 0) {
                    levelNum = mPushInfo.getLevelAndAwards().get(i - 1).getAward().getValue();
                }
                if (i < mPushInfo.getLevelAndAwards().size() - 1) {
                    nextNextLevelNum = mPushInfo.getLevelAndAwards().get(i + 1).getNum();
                    nextNextLevelAward = mPushInfo.getLevelAndAwards().get(i + 1).getAward().getValue();
                }

                break;
            } else {
                // Reached only when no tier exceeds today's count: at the last index the top award
                // becomes the current one and nextLevelNum stays 0. With 25 recruits in the
                // example above, levelNum is 30 and both upcoming labels show the capped text. An
                // empty list leaves everything 0.
                if (i == mPushInfo.getLevelAndAwards().size() - 1) {
                    levelNum = mPushInfo.getLevelAndAwards().get(i).getAward().getValue();
                }
            }
        }

        // 用户当前所处阶段动态文字描述
        mTvCurrentAward.setText("已招募随从" + todayInviteNum + "人\n每人奖励:" + levelNum + "礼券");
        // 距离下一阶段所需达成动态文字描述
        if (nextLevelNum == 0) { // 此时所有数据已达顶峰。。。
            mTvNextAward.setText("奖励已封顶！\n太给力了！");

        } else {
            mTvNextAward.setText("下一阶段:\n今日随从达到" + nextLevelNum + "人\n每人奖励:" + nextLevelAward + "礼券");
        }

        // 下下一阶段动态文字描述
        if (nextNextLevelNum == 0) { // 此时所有数据已达顶峰。。。
            mTvAwardAfterNext.setText("奖励已封顶！\n太给力了！");

        } else {
            mTvAwardAfterNext.setText("下一阶段:\n今日随从达到" + nextNextLevelNum + "人\n每人奖励:" + nextNextLevelAward + "礼券");
        }

        // Stored here for performProgressAnimation; mGoal is 0 once every tier is passed, which
        // makes that method draw a full bar.
        mCurrentNum = todayInviteNum;
        mGoal = nextLevelNum;
    }

    /**
     * Touches only the two share buttons; the relation button stays active. It is called with
     * false when refreshViews lacks data, and nothing shown re-enables them.
     */
    private void setOperatable(boolean isOperatable) {
        mBtnQRCodeShare.setClickable(isOperatable);
        mBtnSocialShare.setClickable(isOperatable);
        
    }

    private void showImagePopup(Bitmap bitmap) {
        // The layout is set on the dialog's window after show(), replacing the default content the
        // AlertDialog installs as it is shown; the confirm button is looked up in that layout.
        mQRCodeImageDialog = new AlertDialog.Builder(this).create();// 初始化对话框
        mQRCodeImageDialog.show();
        Window window = mQRCodeImageDialog.getWindow();// 获取窗口
        window.setContentView(R.layout.v3_image_popup_view_white_background);
        ImageView ivEdittingImage = (ImageView) window.findViewById(R.id.iv_editting_image);
        ivEdittingImage.setImageBitmap(bitmap);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideImagePopup();
            }
        });
    }

    private void hideImagePopup() {
        // Guards a tap when no popup exists or it is already dismissed.
        if (mQRCodeImageDialog != null && mQRCodeImageDialog.isShowing()) {
            mQRCodeImageDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Every exit passes through here, including the one taken when the task extra is invalid.
        if (mFromRelationActivity) {
            setResult(RESULT_OK);
        }
        
        super.finish();
    }
    
    private void showHelpDialog() {
        // Shows the task's principle text, the same text placed in the principle label.
        DI.getInstance(IDialogBuilder.class).init(this).setTitle("玩法介绍").setMessage(mTaskInfo.getPrinciple())
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                
            }
        }).create().show();
    }
}
