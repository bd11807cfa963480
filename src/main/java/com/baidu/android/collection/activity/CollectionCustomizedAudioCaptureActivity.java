/*
 * Records audio into the file path the caller gives, with an optional countdown before the
 * elapsed-time clock runs, and returns the elapsed seconds. init reads limits and options from the
 * intent and builds timers without scheduling them. The first tap on the done button starts the
 * recorder and either the countdown or the clock. A later tap stops recording, then rejects a take
 * shorter than the minimum or finishes with RESULT_OK and a "TIME" extra. Timer ticks post to the
 * UI thread and share the counters with the click handler; pause stops everything, resume restarts
 * it once started, and cancel or back deletes the file and finishes RESULT_CANCELED.
 */
package com.baidu.android.collection.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.addressugc.util.audioCapture.ExtAudioRecorder;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CollectionCustomizedAudioCaptureActivity extends AbstractCollectionActivity {
    /**
     * 0 means no upper limit, since reachMaxTime requires a positive value.
     */
    private int maxSeconds = 0;
    /**
     * 0 means any length is accepted, since clickAction only rejects when minSeconds exceeds
     * currentSeconds.
     */
    private int minSeconds = 0;
    private ImageView ivDone = null;
    private Button btCancel = null;
    private WebView contentView = null;
    private ExtAudioRecorder mRecorder = null;
    private Uri fileDest;
    /**
     * Any value other than 1.0 is passed to getInstanse as true.
     */
    private double quality = 1.0;
    private int sampleRate = -1;
 
    private String content = null;
    private Timer timer = null;
    private Timer waitingTimer = null;
    private TimerTask task = null;
    private TimerTask waitingTask = null;
    /**
     * Clock counter, incremented after each tick is displayed, so it is one ahead of the shown
     * second.
     */
    private int currentSeconds = 0;
    private int waitingSeconds = 0;
    /**
     * Countdown length in seconds; a positive value turns needWaiting on in init.
     */
    private int needWaitTimes = 0;
    private boolean needWaiting = false;
    /**
     * Stays true once the countdown ends, so onResume does not restart the countdown.
     */
    private boolean waitTimeFinished = false;
    /**
     * Set on the first tap and never cleared, so every later tap goes through the stop path.
     */
    private boolean isStart = false;
    private TextView tvTimer;
    private TextView tvTip;
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * A null recorder or any exception from setOutputFile, prepare or start ends the activity with
     * RESULT_CANCELED after a toast; startTimerTask then does nothing while a countdown is still
     * pending.
     */
    private void startRecording() {        
        mRecorder = ExtAudioRecorder.getInstanse(quality != 1.0, sampleRate);
        if(mRecorder == null) {
            SysFacade.showToast("对不起，您的手机不支持我们需要的录音功能！");
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {                
            try{
                mRecorder.setOutputFile(fileDest.getPath());
                mRecorder.prepare();
                mRecorder.start();
                startTimerTask();
            }catch (Exception ex){
                SysFacade.showToast("对不起，录音功能初始化出现错误，请重试！");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Stops first so the recorder no longer writes to the file when it is deleted.
     */
    private void restartRecording() {
        stopRecording();
        clearTmpFile();
        startRecording();
    }

    /**
     * Cancels both tasks and both timers, then stops and releases the recorder; the null checks
     * and the final null assignment let it run again harmlessly, as the max-time tick and
     * clickAction both call it.
     */
    private void stopRecording() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (waitingTask != null) {
            waitingTask.cancel();
        }
        if (waitingTimer != null) {
            waitingTimer.cancel();
        }
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release(); 
        }
        mRecorder = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity_take_audio);
        ivDone = (ImageView) findViewById(R.id.iv_done);
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAction();
            }
        });
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAndClear();
            }
        });
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        contentView = (WebView) findViewById(R.id.btn_audio_content);
        init();
    }

    private void init() {
        // EXTRA_OUTPUT is required: without it new File(null) throws before the screen is usable.
        String dest = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        fileDest = Uri.fromFile(new File(dest));
        needWaitTimes = getIntent().getIntExtra("wait_times", 0);
        maxSeconds = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
        minSeconds = getIntent().getIntExtra("min_time", 0);
        sampleRate = getIntent().getIntExtra("sample_rate", -1);
        quality = getIntent().getDoubleExtra("quality", 1.0);
        content = getIntent().getStringExtra("content");
        // Empty or missing content hides the WebView; otherwise the HTML is shown in one column at
        // 130% text zoom.
        if (content ==null || content.length() == 0) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            contentView.getSettings().setLoadWithOverviewMode(true);
            contentView.getSettings().setTextZoom(130);
            contentView.loadData(content, "text/html; charset=UTF-8", null);
        }
        if (needWaitTimes > 0) {
            needWaiting = true;
        }
        // Only builds the tasks and timers; nothing is scheduled until the first tap.
        setWaitingTask();
        setTimerTask();
    }

    /**
     * Does nothing unless a countdown is needed; resets waitingSeconds and makes a new task and
     * Timer, since a cancelled Timer cannot schedule again.
     */
    public void setWaitingTask() {
        if (needWaiting) {
            waitingSeconds = 0;
            waitingTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With needWaitTimes 3, ticks at waitingSeconds 0, 1 and 2 show 3, 2
                            // and 1; at 3 the tip is replaced at once and the clock starts.
                            String tip = "请在<font color='#ff0000'>" + String.valueOf((needWaitTimes - waitingSeconds))
                                    + "</font>秒后开始录音";
                            // Html.fromHtml(String) is deprecated from API 24, so the flag
                            // overload is used there.
                            Spanned sp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(tip, Html.FROM_HTML_MODE_LEGACY)
                                    : Html.fromHtml(tip);
                            tvTip.setText(sp);
                            if (reachWaitTime()) {
                                tvTip.setText("再次点击结束录音");
                                waitingTimerFinish();
                            }
                            waitingSeconds++;
                        }
                    });
                }
            };
            waitingTimer = new Timer();
        }
    }

    /**
     * Resets currentSeconds, so every restart of the clock, including after a resume, counts from
     * zero.
     */
    public void setTimerTask() {
        currentSeconds = 0;
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, currentSeconds 75 gives min 1 and sec 15, shown as "01 :
                        // 15".
                        int min = currentSeconds / 60;
                        int sec = currentSeconds % 60;
                        String minStr = min < 10 ? "0" + min : String.valueOf(min);
                        String secStr = sec < 10 ? "0" + sec : String.valueOf(sec);
                        tvTimer.setText(minStr + " : " + secStr);
                        // Reaching the limit stops recording and the timers but leaves the screen
                        // open; the next tap goes through clickAction's stop-and-return path.
                        if (reachMaxTime()) {
                            stopRecording();
                            SysFacade.showToast("录音时间已经达到上限");
                        }
                        currentSeconds++;
                    }
                });
            }
        };
        timer = new Timer();
    }

    /**
     * Runs inside a countdown tick; the flag is set before startTimerTask, which returns early
     * while the wait is unfinished.
     */
    public void waitingTimerFinish() {
        waitingTimer.cancel();
        waitTimeFinished = true;
        ivDone.setBackground(SysFacade.getResourceManager().getDrawable (
                R.drawable.collection_page_taking_audio));
        startTimerTask();
    }

    public void clickAction() {
        if (isStart) {
            if (!needWaiting) {
                waitTimeFinished = true;
            }
            if (waitTimeFinished) {
                stopRecording();
                // Because currentSeconds is one ahead of the display, with minSeconds 5 the dialog
                // appears while the display shows "00 : 03" (counter 4) but not at "00 : 04"
                // (counter 5).
                if (minSeconds - currentSeconds > 0) {
                    Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this)
                            .setMessage("录制时间不足，请重新录制~")
                            .setPositiveButton("好哒～", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    stopAndClear();
                                    dialogInterface.dismiss();
                                }
                            })
                            .create(R.layout.collection_dialog);
                    // Not cancelable, so the button is the only way out, and it deletes the file
                    // and finishes.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TIME", currentSeconds);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                LogHelper.log(this,"is waiting");
            }
        } else {
            // Set before starting so onResume knows to restart recording after a pause.
            isStart = true;
            startRecording();
            startWaitingTimer();
        }
    }

    /**
     * Cancels the old Timer and rebuilds both objects before scheduling; the first tick runs after
     * 1 ms and then every 1000 ms.
     */
    public void startWaitingTimer() {
        if (needWaiting) {
            ivDone.setBackground(SysFacade.getResourceManager().getDrawable (
                    R.drawable.collection_page_waiting_audio));
            waitingTimer.cancel();
            setWaitingTask();
            waitingTimer.schedule(waitingTask, 1, 1000);
        } else {
            tvTip.setText("再次点击结束录音");
        }
    }

    /**
     * Without a countdown the clock starts right away; with one it starts only after
     * waitingTimerFinish has set waitTimeFinished.
     */
    private void startTimerTask() {
        if (!needWaiting) {
        } else {
            if (!waitTimeFinished) {
                return;
            }
        }
        timer.cancel();
        setTimerTask();
        timer.schedule(task, 1, 1000);
    }

    private boolean reachWaitTime() {
        return needWaitTimes > 0 && waitingSeconds >= needWaitTimes;
    }

    private boolean reachMaxTime() {
        return maxSeconds > 0 && currentSeconds >= maxSeconds;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; the request's answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSION_REQUEST_CODE);
        } else {
            // onPause stopped the recorder and timers, so they are started again here on the same
            // output file, and an unfinished countdown restarts from zero.
            if (this.isStart) {
                startRecording();
                if (!waitTimeFinished) {
                    startWaitingTimer();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause frees the microphone and stops the ticks while the screen is hidden.
        stopRecording();
    }

    @Override
    public void onBackPressed() {
        stopAndClear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (MY_PERMISSION_REQUEST_CODE == requestCode) {
            // Only index 0 is read, matching the single permission requested in onResume; the
            // first toast asks the user to allow it and retry, the second points to in-app
            // permission settings when the system will not ask again, and both paths finish.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])) {
                    SysFacade.showToast("您没有允许使用麦克风的权限，请同意后重试！");
                } else {
                    SysFacade.showToast("您已拒绝微任务获取麦克风的权限，" +
                            "请前往【后勤处】-【权限管理】中再次授权！");
                }
                finish();
            }
        }
    }

    private void stopAndClear() {
        stopRecording();
        clearTmpFile();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Deletes the output file if it exists; the result of delete is not checked.
     */
    private void clearTmpFile() {
        File file = new File(fileDest.getPath());
        if (file.exists()) {
            file.delete();
        }
    }
}
