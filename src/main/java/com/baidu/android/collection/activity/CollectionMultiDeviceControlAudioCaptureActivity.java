/*
 * Records audio into a file named by the intent, showing optional HTML prompt text and an
 * elapsed-time counter, as the second screen of a multi-device task driven through a WebSocket
 * client. Recording starts in onResume once microphone permission is held, and stops in onPause.
 * The done button and reaching the time limit do not end the activity directly; instead, they send
 * a finish message through the activity held by the shared message handler. The public
 * execFinishAction then enforces the minimum length and returns RESULT_OK with the elapsed
 * seconds. Cancel, back and a too-short take delete the file and return RESULT_CANCELED.
 */
package com.baidu.android.collection.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.client.CollectionWSClient;
import com.baidu.android.collection.client.handler.IMessageHandler;
import com.baidu.addressugc.util.audioCapture.ExtAudioRecorder;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CollectionMultiDeviceControlAudioCaptureActivity extends AbstractCollectionActivity {
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private int maxSeconds = 0;
    private int minSeconds = 0;
    private Uri fileDest;
    private ImageView ivDone = null;
    private Button btCancel = null;
    private WebView contentView = null;

    private ExtAudioRecorder mRecorder = null;
    /**
     * Read from the quality extra; exactly 1 passes false to getInstanse, and any other value
     * passes true.
     */
    private double quality = 1;
    private int sampleRate = -1;
    private String content = null;
    private String showId = null;

    private TextView tvTimer;
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Elapsed seconds, reset at each start and incremented once per timer tick on the UI thread.
     */
    private int currentSeconds = 0;

    CollectionWSClient wsClient = null;
    private IMessageHandler wsMessageHandler;

    /**
     * Gets a recorder, points it at the destination path and starts the elapsed counter. A null
     * recorder or any exception during setup shows a toast and ends with RESULT_CANCELED.
     */
    private void startRecording() {
        mRecorder = ExtAudioRecorder.getInstanse(quality == 1 ? false : true, sampleRate);
        if (mRecorder == null) {
            SysFacade.showToast("对不起，您的手机不支持我们需要的录音功能！");
            setResult(RESULT_CANCELED);
            finish();
        } else {

            try {
                mRecorder.setOutputFile(fileDest.getPath());
                mRecorder.prepare();
                mRecorder.start();
                startTimerTask();
            } catch (Exception e) {
                SysFacade.showToast("对不起，录音功能初始化出现错误，请重试！");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void restartRecording() {
        stopRecording();
        clearTmpFile();
        startRecording();
    }

    /**
     * Cancels the tick task and timer, then stops and releases the recorder. The null checks let
     * it run more than once, as it does when execFinishAction stops recording and onPause later
     * runs.
     */
    private void stopRecording() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
        }
        mRecorder = null;
    }

    private void sendFinishMsg() {
        // The handler's activity must be a CollectionTaskMultiDeviceDoActivity or this cast
        // throws; the message carries the show id from the intent.
        CollectionTaskMultiDeviceDoActivity mto = (CollectionTaskMultiDeviceDoActivity) wsMessageHandler.getActivity();
        mto.sendWsMessage("finish", showId);
    }

    public void execFinishAction() {
        stopRecording();
        // With minSeconds 5 and currentSeconds 3 the difference is 2, so a non-cancelable dialog
        // asks for a re-record, and its button discards the file and cancels.
        if ((minSeconds - currentSeconds) > 0) {
            IDialogBuilder builder = DI.getInstance(IDialogBuilder.class).init(this);
            Dialog infoDialog =
                    builder.setMessage("录制时间不足，请重新录制~").setPositiveButton("好哒～", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stopAndClear();
                                    dialog.dismiss();
                                }
                            })
                            .create(R.layout.collection_dialog);
            infoDialog.setCancelable(false);
            infoDialog.show();
        } else {
            // TIME carries the elapsed seconds counted by the timer.
            Intent intent = new Intent();
            intent.putExtra("TIME", currentSeconds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity_take_audio);

        ivDone = (ImageView) findViewById(R.id.iv_done);
        ivDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing is routed through the WebSocket side rather than ended here.
                sendFinishMsg();
            }
        });

        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAndClear();
            }
        });

        tvTimer = (TextView) findViewById(R.id.tv_timer);
        contentView = (WebView) findViewById(R.id.btn_audio_content);

        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is handled here; when permission is granted, onResume runs again after the
        // permission dialog closes and starts recording.
        if (MY_PERMISSION_REQUEST_CODE == requestCode && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // The rationale check separates a denial that can be asked again from one the system
            // will no longer prompt for, and picks the toast to match.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                SysFacade.showToast("您没有允许使用麦克风的权限，请同意后重试！");
            } else {
                SysFacade.showToast("您已拒绝微任务获取麦克风的权限，请前往【后勤处】-【权限管理】中再次授权！");
            }
            finish();
        }
    }

    private void init() {
        // The output path arrives as a plain string extra, not a Uri, and is wrapped with
        // Uri.fromFile.
        String outFilePath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        fileDest = Uri.fromFile(new File(outFilePath));
        // Both limits are in seconds; 0 means no maximum or no minimum.
        maxSeconds = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
        minSeconds = getIntent().getIntExtra("min_time", 0);
        sampleRate = getIntent().getIntExtra("sample_rate", -1);
        quality = getIntent().getDoubleExtra("quality", 1);
        content = getIntent().getStringExtra("content");
        showId = getIntent().getStringExtra("que_show_id");

        if (content == null || content.length() == 0) {
            contentView.setVisibility(View.GONE);
        } else {
            // The HTML prompt is laid out in a single column and zoomed out to fit the view width.
            contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            contentView.getSettings().setLoadWithOverviewMode(true);
            contentView.loadData(content, "text/html; charset=UTF-8", null);
        }

        // Registers this activity with the shared client's message handler as its second activity.
        wsClient = CollectionWSClient.getInstance(null, null);
        wsMessageHandler = wsClient.getMessageHandler();
        wsMessageHandler.setSecondActivity(this);
    }

    private void startTimerTask() {
        currentSeconds = 0;
        // Views can only be touched on the UI thread, so each tick posts there. The label is drawn
        // before the increment, so the first tick, 500 ms in, reads 00 : 00.
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int min = currentSeconds / 60;
                        int sec = currentSeconds % 60;
                        String strMin = min < 10 ? "0" + min : String.valueOf(min);
                        String strSec = sec < 10 ? "0" + sec : String.valueOf(sec);
                        tvTimer.setText(strMin + " : " + strSec);
                        // With maxSeconds 60, this passes when the label reads 01 : 00; the
                        // handler null check skips the message once finish has cleared it.
                        if (reachMaxTime() && wsMessageHandler != null) {
                            sendFinishMsg();
                            SysFacade.showToast("录音时间已经达到上限");
                        }
                        currentSeconds++;
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 500L, 1000);
    }

    private boolean reachMaxTime() {
        // A maxSeconds of 0 or less disables the limit.
        return (maxSeconds > 0) && (currentSeconds >= maxSeconds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without microphone permission the request is made and recording waits; otherwise every
        // resume starts a new recording and resets the counter.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, MY_PERMISSION_REQUEST_CODE);
        } else {
            startRecording();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops and releases the recorder so it isn't held while the activity is hidden.
        stopRecording();
    }

    @Override
    public void onBackPressed() {
        // Back discards the take the same way the cancel button does.
        stopAndClear();
    }

    private void stopAndClear() {
        stopRecording();
        clearTmpFile();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Deletes the partial recording at the destination path if it exists.
     */
    private void clearTmpFile() {
        File tmpFile = new File(fileDest.getPath());
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    public void finish() {
        // Clearing the handler reference makes the tick check skip further finish messages after
        // the activity ends.
        wsMessageHandler = null;
        super.finish();
    }
}
