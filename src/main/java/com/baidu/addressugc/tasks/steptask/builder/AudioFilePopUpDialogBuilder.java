/*
 * Fills the shared attachment pop-up with an audio player: play and pause buttons, an elapsed-time
 * label, a close button and a delete button with confirmation. The buttons do no playback
 * themselves. Each one sends an operation code to the file-operation listener together with a new
 * AudioOperationHandler. The listener calls handleOperation back to flip the buttons, to start,
 * pause, step or stop the one-second timer, and to reset the label. The handler reads the
 * builder's fields, so it acts on the views from the most recent showPopUp.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音附件弹出对话框创建器
 *
 */
public class AudioFilePopUpDialogBuilder extends AbstractPopUpDialogBuilder {
    /**
     * 定时器
     */
    private Timer mTimer;
    /**
     * 定时器执行任务
     */
    private TimerTask mTask;
    /**
     * 已计时的秒数
     */
    private int mSecond;
    /**
     * 当前语音播放请求按钮
     */
    private ImageButton mCurrentPlayAudioBtn;
    /**
     * 当前语音暂停请求按钮
     */
    private ImageButton mCurrentSuspendAudioBtn;
    /**
     * 播放时间
     */
    private TextView mCurrentAudioTime;


    @Override
    public void showPopUp(File file) {

        // The base class creates or reuses the dialog and shows it, which has to happen before its
        // window content is replaced here.
        super.showPopUp(file);

        Window window = mPopUpDialog.getWindow();
        window.setContentView(R.layout.audio_popup_view);
        // 确认关闭语音弹出框按钮
        ImageButton iv_cancel = (ImageButton) window.findViewById(R.id.iv_cancel_image_show);
        // 确认删除当前语音按钮
        ImageButton iv_delete = (ImageButton) window.findViewById(R.id.iv_delete_image_show);
        // 当前语音时间
        mCurrentAudioTime = (TextView) window.findViewById(R.id.tv_audio_time);

        // 播放当前的录音
        final ImageButton ib_play_audio = (ImageButton) window.findViewById(R.id.ib_play_audio);
        // 暂停播放
        final ImageButton ib_suspend_audio = (ImageButton) window.findViewById(R.id.ib_suspend_audio);

        // Kept in fields so AudioOperationHandler can restore the play button when playback
        // finishes.
        mCurrentPlayAudioBtn = ib_play_audio;
        mCurrentSuspendAudioBtn = ib_suspend_audio;

        ib_play_audio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 播放语音
                mListener.onFileOperation(StepTaskConstants.LISTENER_AUDIO_START, new AudioOperationHandler());
                // Play and pause swap their visibility at once, without waiting for the listener;
                // only the finish callback switches them back on its own.
                ib_play_audio.setVisibility(View.GONE);
                ib_suspend_audio.setVisibility(View.VISIBLE);
            }
        });
        ib_suspend_audio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 暂停播放
                mListener.onFileOperation(StepTaskConstants.LISTENER_AUDIO_SUSPEND, new AudioOperationHandler());
                ib_play_audio.setVisibility(View.VISIBLE);
                ib_suspend_audio.setVisibility(View.GONE);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            // 停止播放并关闭弹出框
            public void onClick(View v) {
                mListener.onFileOperation(StepTaskConstants.LISTENER_AUDIO_STOP, new AudioOperationHandler());
                mPopUpDialog.dismiss();
            }
        });

        // Closing by back or by an outside touch sends the same stop code as the close button, so
        // the listener hears stop however the pop-up is closed.
        mPopUpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // 停止播放并关闭弹出框
                mListener.onFileOperation(StepTaskConstants.LISTENER_AUDIO_STOP, new AudioOperationHandler());
                mPopUpDialog.dismiss();
            }
        });
        // 删除文件路径
        iv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 确认删除
                final IDialogBuilder builder =
                        DI.getInstance(IDialogBuilder.class).init(mContext)
                                .setTitle("提示")
                                .setMessage("确定删除吗？")
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // On confirm, the order is: stop playback, close the
                                                // confirmation, hide the pop-up, then ask the
                                                // listener to delete the file.
                                                mListener
                                                        .onFileOperation(
                                                                StepTaskConstants.LISTENER_AUDIO_STOP,
                                                                new AudioOperationHandler());
                                                dialog.dismiss();
                                                hideDialogPopUp();
                                                mListener
                                                        .onFileOperation(
                                                                StepTaskConstants.LISTENER_FILE_DELETE,
                                                                new AudioOperationHandler());
                                            }
                                        });
                builder.create().show();
            }
        });
    }

    /**
     * 开始播放计时
     */
    private void startTimerTask() {
        // 语言计时归零
        mSecond = 0;
        // The task ticks on the Timer's background thread but posts the increment and the label
        // update to the UI thread, so mSecond and the TextView are touched only there; mContext
        // must be an Activity.
        mTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ui thread
                        mSecond++;
                        mCurrentAudioTime.setText(AudioUtil.getDurationToDisplay(mSecond, false));
                    }
                });
            }
        };

        // 设置初始化值
        mCurrentAudioTime.setText("00 : 00");
        mTimer = new Timer();
        // The first tick comes after one second and then every second: after three ticks mSecond
        // is 3 and the label shows AudioUtil.getDurationToDisplay(3, false).
        mTimer.schedule(mTask, 1000, 1000);
    }

    // 语音操作回调处理
    public class AudioOperationHandler implements IFileOperationHandler {
        @Override
        public void handleOperation(int operationType) {
            // Codes come from StepTaskConstants; unknown codes are ignored.
            switch (operationType) {
                // 恢复播放按钮
                case StepTaskConstants.HANDLER_AUDIO_PLAY_FINISH:
                    mCurrentPlayAudioBtn.setVisibility(View.VISIBLE);
                    mCurrentSuspendAudioBtn.setVisibility(View.GONE);
                    break;
                // 暂停
                case StepTaskConstants.HANDLER_AUDIO_PLAY_SUSPEND:
                    // Pausing cancels only the task; mSecond keeps its count and the Timer itself
                    // stays alive.
                    if (mTask != null) {
                        mTask.cancel();
                    }
                    break;
                // 停止
                case StepTaskConstants.HANDLER_AUDIO_PLAY_STOP:
                    // Stopping cancels the whole Timer and resets the label to zero; a new count
                    // needs TIMER_START, which builds a new Timer.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // 设置初始化值
                    if (mCurrentAudioTime != null) {
                        mCurrentAudioTime.setText("00 : 00");
                    }
                    break;
                // 开始计时
                case StepTaskConstants.HANDLER_AUDIO_TIMER_START:
                    // Restarts the count from zero with a new task and a new timer.
                    startTimerTask();
                    break;
                // 立即执行一次计时任务
                case StepTaskConstants.HANDLER_AUDIO_TIMER_CONTINUE:
                    if (mTask != null) {
                        // Calling run directly posts one extra increment to the UI thread, even
                        // after the task was cancelled, so the label advances by one second.
                        mTask.run();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
