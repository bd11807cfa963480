/*
 * Shows a popup for an audio file with play, pause, close and delete buttons, and keeps an
 * elapsed-seconds label updated while audio plays. Taps do not play audio themselves. Each tap
 * sends an operation code to mListener along with a new AudioOperationHandler. The listener
 * answers through that handler's codes, which toggle the buttons, start or cancel the one-second
 * counter, or reset the label. Every handler works on this builder's fields, so a callback acts on
 * the buttons and timer of the popup shown last.
 */
package com.baidu.addressugc.mark.page.view.builder.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.conf.MarkConstants;
import com.baidu.addressugc.mark.view.dialog.AbstractMarkPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置编辑页音频文件缩略图弹出框
 */
public class MarkAudioFilePopUpDialogBuilder extends AbstractMarkPopUpDialogBuilder {

    /**
     * The current counting task, kept so the suspend code can cancel it and the continue code can
     * run its body once.
     */
    private TimerTask mTask;
    /**
     * The play and pause buttons are kept in fields so that a handler callback arriving later can
     * put the play button back when playback finishes.
     */
    private ImageButton mCurrentPlayAudioBtn;
    private ImageButton mCurrentSuspendAudioBtn;
    /**
     * The Timer that drives mTask; the stop code cancels it, which drops all of its pending ticks.
     */
    private Timer mTimer;
    private TextView mCurrentAudioTime;
    /**
     * Elapsed whole seconds shown in mCurrentAudioTime. startTimerTask resets it to 0, and it is
     * only incremented on the UI thread.
     */
    private int mSecond;

    @Override
    public void showPopUp(File file) {
        super.showPopUp(file);
        Window dialogWindow = mPopUpDialog.getWindow();
        dialogWindow.setContentView(R.layout.audio_popup_view);
        ImageButton ibCancel = (ImageButton) dialogWindow.findViewById(R.id.iv_cancel_image_show);
        ImageButton ibDelete = (ImageButton) dialogWindow.findViewById(R.id.iv_delete_image_show);
        mCurrentAudioTime = (TextView) dialogWindow.findViewById(R.id.tv_audio_time);
        final ImageButton ibPlayAudio = (ImageButton) dialogWindow.findViewById(R.id.ib_play_audio);
        final ImageButton ibSuspendAudio = (ImageButton) dialogWindow.findViewById(R.id.ib_suspend_audio);
        mCurrentPlayAudioBtn = ibPlayAudio;
        mCurrentSuspendAudioBtn = ibSuspendAudio;
        ibPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons switch to the pause state at once, without waiting for the listener.
                // The counter starts only when the listener answers with the timer-start code.
                mListener.onFileOperation(MarkConstants.LISTENER_AUDIO_START, new AudioOperationHandler());
                ibPlayAudio.setVisibility(View.GONE);
                ibSuspendAudio.setVisibility(View.VISIBLE);
            }
        });

        ibSuspendAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFileOperation(MarkConstants.LISTENER_AUDIO_SUSPEND, new AudioOperationHandler());
                ibPlayAudio.setVisibility(View.VISIBLE);
                ibSuspendAudio.setVisibility(View.GONE);
            }
        });

        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the dialog is dismissed, so the audio does not
                // outlive the popup.
                mListener.onFileOperation(MarkConstants.LISTENER_AUDIO_STOP, new AudioOperationHandler());
                mPopUpDialog.dismiss();
            }
        });

        mPopUpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onFileOperation(MarkConstants.LISTENER_AUDIO_STOP, new AudioOperationHandler());
                mPopUpDialog.dismiss();
            }
        });

        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DI.getInstance(IDialogBuilder.class)
                        .init(mContext)
                        .setTitle("提示").setMessage("确定删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stop request reaches the listener first. Then the
                                // confirmation and the popup close, and only after that is the
                                // delete requested.
                                mListener.onFileOperation(MarkConstants.LISTENER_AUDIO_STOP, new AudioOperationHandler());
                                dialog.dismiss();
                                hideDialogPopUp();
                                mListener.onFileOperation(MarkConstants.LISTENER_FILE_DELETE, new AudioOperationHandler());
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Restarts the counter from zero. It resets mSecond and builds a task whose every tick posts
     * one increment and a refreshed label to the UI thread, then schedules that task on a new
     * Timer.
     */
    private void startTimerTask() {
        mSecond = 0;
        mTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, so the view update is posted
                // to the UI thread. mContext must be an Activity, or this cast throws on that
                // thread.
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSecond++;
                        mCurrentAudioTime.setText(AudioUtil.getDurationToDisplay(mSecond, false));
                    }
                });
            }
        };

        mCurrentAudioTime.setText("00 : 00");
        mTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms. Three seconds after the
        // start, mSecond is 3 and the label shows that duration.
        mTimer.schedule(mTask, 1000, 1000);
    }

    public class AudioOperationHandler implements IFileOperationHandler {

        // Reacts to the operation codes reported back by the listener
        @Override
        public void handleOperation(int operation) {
            // Codes come from the listener, and any code not listed here is ignored.
            switch (operation) {
                case StepTaskConstants.HANDLER_AUDIO_PLAY_FINISH:
                    // Finished playback puts the buttons back in the play state and leaves the
                    // label as it is.
                    mCurrentPlayAudioBtn.setVisibility(View.VISIBLE);
                    mCurrentSuspendAudioBtn.setVisibility(View.GONE);
                    break;
                case StepTaskConstants.HANDLER_AUDIO_PLAY_SUSPEND:
                    // Only the task is cancelled. Counting stops, while mTimer and the label's
                    // current value stay as they are.
                    if(null != mTask) {
                        mTask.cancel();
                    }
                    break;
                case StepTaskConstants.HANDLER_AUDIO_PLAY_STOP:
                    // Cancelling the Timer discards its pending ticks, and the label returns to
                    // zero. The null checks cover a stop that arrives before any counter was
                    // started.
                    if(null != mTimer) {
                        mTimer.cancel();
                    }
                    if(null != mCurrentAudioTime) {
                        mCurrentAudioTime.setText("00 : 00");
                    }
                    break;
                case StepTaskConstants.HANDLER_AUDIO_TIMER_START:
                    startTimerTask();
                    break;
                case StepTaskConstants.HANDLER_AUDIO_TIMER_CONTINUE:
                    // Runs the task body once on the calling thread, which posts a single
                    // increment to the UI thread and schedules no further ticks.
                    if(null != mTask) {
                        mTask.run();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
