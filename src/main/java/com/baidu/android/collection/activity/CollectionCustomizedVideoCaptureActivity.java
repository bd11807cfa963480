/*
 * Records a video clip with a tap-to-start, tap-to-stop button, optionally showing prompt text and
 * counting down a time limit, then lets the user keep or redo the clip. Intent extras supply the
 * limit in seconds, the prompt, a quality value and the output Uri, and CollectionMediaManager
 * does the recording into that Uri. A status field drives the start button. The CountDownTimer or
 * a second tap ends a recording by saving it and showing the send view. From the send view, the
 * back control restarts and the select control returns RESULT_OK, while closing or a recording
 * failure returns RESULT_CANCELED.
 */
package com.baidu.android.collection.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.managers.CollectionMediaManager;
import com.baidu.addressugc.ui.customized.CustomTextView;
import com.baidu.android.collection.ui.view.CollectionCustomVideoSendView;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

public class CollectionCustomizedVideoCaptureActivity extends AppCompatActivity {
    /**
     * Fallback for the quality extra when the caller passes none.
     */
    private static double DEFAULT_QUALITY = 0.5;
    private Button btnStart;
    private TextView btnInfo;
    private TextView tvTimer;
    private CountDownTimer timer;
    private int duration;
    /**
     * 0 means idle and 1 means recording; updateButtons and the click listener both branch on it.
     */
    private int status;

    private double videoQuality;

    private CollectionMediaManager mediaUtils;

    private CollectionCustomVideoSendView send;
    private CustomTextView contentView = null;

    private String content;
    private Uri fileDest;
    private RelativeLayout recordLayout;

    private RelativeLayout switchLayout;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity_take_video);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.main_surface_view);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        contentView = (CustomTextView) findViewById(R.id.btn_video_content);
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // Caps the prompt view at a third of the screen height, e.g. 640 px on a 1920 px display.
        contentView.setMaxHeight(height / 3);

        // The extra is in seconds and is converted to milliseconds, so a 15 s limit gives 15000;
        // with no extra, the default of 1000 s gives 1000000 ms.
        duration = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 1000) * 1000;
        content = getIntent().getStringExtra("content");
        videoQuality = getIntent().getDoubleExtra(MediaStore.EXTRA_VIDEO_QUALITY, DEFAULT_QUALITY);
        fileDest = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // A missing or empty prompt hides the view instead of leaving blank space.
        if (content == null || content.length() == 0) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }

        // The manager gets its type, destination and preview surface here, before any record()
        // call.
        mediaUtils = new CollectionMediaManager(this);
        mediaUtils.setRecorderType(CollectionMediaManager.MEDIA_VIDEO);
        mediaUtils.setFileDest(fileDest);
        mediaUtils.setSurfaceView(surfaceView);

        send = (CollectionCustomVideoSendView) findViewById(R.id.view_send);
        btnInfo = (TextView) findViewById(R.id.tv_info);
        btnStart = (Button) findViewById(R.id.start_record);
        btnStart.setOnClickListener(new TestVideoListener());
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                mediaUtils.stopRecordUnSave();
                failedOrCancel();
            }
        });

        send.backLayout.setOnClickListener(restartClick);

        send.selectLayout.setOnClickListener(selectClick);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        switchLayout = (RelativeLayout) findViewById(R.id.btn_switch);
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The current take is discarded and the UI reset before the camera flips.
                restart();
                mediaUtils.switchCamera();
            }
        });

        // Builds the countdown without starting it; startView starts it once recording begins.
        setTimer();
        status = 0;
        updateButtons(status);
    }

    @Override protected void onResume() {
        super.onResume();
        updateButtons(status);
    }

    /**
     * Shows the full limit in whole seconds and replaces any earlier timer, cancelling it first so
     * two countdowns don't run together. With no positive limit, no timer is made and the label is
     * blank.
     */
    public void setTimer() {
        if (duration > 0) {
            tvTimer.setText(String.valueOf(duration / 1000));
            if (timer != null) {
                timer.cancel();
            }
            // One extra second is added so the first tick, just under 11000 ms for a 10 s limit,
            // still reads 10 after integer division.
            timer = new CountDownTimer(duration + 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                }

                // Reaching zero ends the take the same way a second tap does: status goes back to
                // idle, the file is saved and the send view is shown.
                public void onFinish() {
                    tvTimer.setText("0");
                    status = 0;
                    mediaUtils.stopRecordSave();
                    stopView(true);
                }
            };
        } else {
            tvTimer.setText("");
        }
    }

    private View.OnClickListener restartClick = new View.OnClickListener() {

        @Override public void onClick(View v) {
            restart();
        }
    };

    private View.OnClickListener selectClick = new View.OnClickListener() {

        @Override public void onClick(View v) {
            send.stopAnim();
            resultOk();
        }
    };

    private void updateButtons(int state) {

        switch (state) {
            case 0:
                btnStart.setEnabled(true);
                btnStart.setText("点击开始");
                break;

            case 1:
                btnStart.setEnabled(true);
                btnStart.setText("点击结束");
                break;

            // Any unexpected state shows the same idle label as state 0.
            default:
                btnStart.setEnabled(true);
                btnStart.setText("点击开始");
                break;
        }
    }

    private void startView() {
        startAnim();
        // No timer exists when there is no duration limit
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Shrinks the button back and cancels the countdown; only a saved take hides the record
     * controls and reveals the send view.
     */
    private void stopView(boolean isSave) {
        stopAnim();
        if (timer != null) {
            timer.cancel();
        }
        btnInfo.setText("双击放大");
        if (isSave) {
            recordLayout.setVisibility(View.GONE);
            send.startAnim();
        }
    }

    /**
     * Shrinks the start button to half size over 250 ms while recording; stopAnim reverses it.
     */
    private void startAnim() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(btnStart, "scaleX", new float[] { 1f, 0.5f }),
                ObjectAnimator.ofFloat(btnStart, "scaleY", new float[] { 1f, 0.5f }));
        set.setDuration(250).start();
    }

    private void stopAnim() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(btnStart, "scaleX", new float[] { 0.5f, 1f }),
                ObjectAnimator.ofFloat(btnStart, "scaleY", new float[] { 0.5f, 1f }));
        set.setDuration(250).start();
    }

    /**
     * Returns to a fresh idle state from either recording or the send view. It drops the current
     * take without saving, shows the record controls again and rebuilds the countdown from the
     * full limit.
     */
    public void restart() {
        stopView(false);
        send.stopAnim();
        recordLayout.setVisibility(View.VISIBLE);
        mediaUtils.stopRecordUnSave();
        status = 0;
        updateButtons(status);
        setTimer();
    }

    /**
     * The media manager is released whenever finish runs, which covers the close, select and
     * failure exits.
     */
    @Override public void finish() {
        super.finish();
        mediaUtils.release();
    }

    class TestVideoListener implements View.OnClickListener {
        @Override public void onClick(View v) {

            if (v == btnStart) {
                // status flips before record() so the button shows the stop label; if record()
                // throws, the manager is released and the activity cancels.
                switch (status) {
                    case 0:
                        status = 1;
                        updateButtons(status);
                        try {
                            mediaUtils.record();
                            startView();
                        } catch (Exception e) {
                            mediaUtils.release();
                            e.printStackTrace();
                            SysFacade.showToast("非常抱歉，目前暂不支持您的手机型号，请关注后续更新!");
                            LogHelper.log(e);

                            failedOrCancel();
                        }
                        break;
                    case 1:
                        // A second tap saves the clip and moves to the send view.
                        status = 0;
                        mediaUtils.stopRecordSave();
                        stopView(true);
                        break;
                    default:
                        LogHelper.log(this, "video recorder occer unknown status.");
                        break;
                }
            }
        }
    }

    public void failedOrCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void resultOk() {
        setResult(RESULT_OK);
        finish();
    }
}
