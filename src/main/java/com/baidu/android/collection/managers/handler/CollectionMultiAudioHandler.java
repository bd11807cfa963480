/*
 * Records audio answers. goTakeAudio creates a temporary file and launches
 * CollectionCustomizedAudioCaptureActivity for a result, using the handler id as the request code;
 * handleIntent receives that result and passes the recorded length to loadNewAudio. Recordings
 * longer than one second are moved to a converted-file path and added to the
 * CollectionMultiAudioContainer on the UI thread. Shorter ones are rejected with a dialog and
 * deleted. The three listeners report the start, success and failure of a load, and tmpAudioFile
 * links a launch to its result, kept across activity recreation by saveBundle and loadBundle.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.CollectionCustomizedAudioCaptureActivity;
import com.baidu.android.collection.managers.CollectionFileManager;
import com.baidu.android.collection.model.CollectionMultiAudioContainer;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频录制
 */
public class CollectionMultiAudioHandler implements ICollectionIntentHandler  {


    private CollectionMultiAudioContainer audioContainer;

    private IActivityResourceHost activity;

    public CollectionMultiAudioContainer getAudioContainer() {
        return audioContainer;
    }

    /**
     * CollectionMultiAudioHandler 构造函数
     *
     * @param activity 传入activity
     */
    public CollectionMultiAudioHandler(IActivityResourceHost activity) {
        // audioContainer has no initializer, so a fresh container is always created here and each
        // handler owns its own file list.
        LogHelper.log(this, "[BUG]Init audio handler");
        this.activity = activity;
        if (audioContainer == null)
            audioContainer = new CollectionMultiAudioContainer();
    }

    /**
     * Set by goTakeAudio, read by handleIntent, and cleared after a successful load; null means no
     * recording is pending.
     */
    private File tmpAudioFile;

    /**
     * 音频开始加载时回调
     */
    private OnAudioLoadingListener onAudioLoadingListener;

    /**
     * 音频加载完成后回调
     */
    private OnAudioLoadedListener onAudioLoadedListener;

    /**
     * 音频加载失败后回调
     */
    private OnAudioLoadingFailedListener onAudioLoadingFailedListener;

    /**
     * 设置录音回调
     *
     * @param onAudioLoadingListener
     */
    public void setOnAudioLoadingListener(OnAudioLoadingListener onAudioLoadingListener) {
        this.onAudioLoadingListener = onAudioLoadingListener;
    }

    /**
     * 设置录音回调
     *
     * @param onAudioLoadedListener
     */
    public void setOnAudioLoadedListener(OnAudioLoadedListener onAudioLoadedListener) {
        this.onAudioLoadedListener = onAudioLoadedListener;
    }

    /**
     * 设置录音回调
     *
     * @param onAudioLoadingFailedListener
     */
    public void setOnAudioLoadingFailedListener(OnAudioLoadingFailedListener onAudioLoadingFailedListener) {
        this.onAudioLoadingFailedListener = onAudioLoadingFailedListener;
    }

    /**
     * Sent to the capture screen as EXTRA_DURATION_LIMIT unless setAudioMaxTime changes it.
     */
    public static final int DEFAUTL_MAX_TIME = 0;

    /**
     * 默认最小录音时长
     */
    public static final int DEFAUTL_MIN_TIME = 0;

    /**
     * 录音时长限制
     */
    private int maxTime = DEFAUTL_MAX_TIME;

    /**
     * 设置录音最大时长限制，默认为0
     *
     * @param maxTime
     */
    public void setAudioMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }


    /**
     * Extra keys sent to the capture screen alongside the MediaStore output path and duration
     * limit.
     */
    public static final String EXTRA_SAMPLE_RATE = "sample_rate";

    public static final String EXTRA_QUALITY = "quality";

    /**
     * 录音采样频率，默认为-1
     */
    private int sampleRate = -1;

    /**
     * 录音质量为0-1的double值，默认为高音质1.0
     */
    private double quality = 1.0;

    /**
     * 设置录音采样频率，默认为-1
     *
     * @param sampleRate
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 设置录音质量
     *
     * @param quality 为0-1的double值，默认为高音质1.0
     */
    public void setQuality(double quality) {
        this.quality = quality;

    }


    /**
     * 自带音频录音类型
     */
    protected int mHandlerId = ACTION_TAKE_AUDIO;

    /**
     * 自带音频录音类型
     */
    private static final int ACTION_TAKE_AUDIO = 101;

    /**
     * 获取录音
     */
    public void goTakeAudio() {

        Intent i = new Intent();

        // If no temp file can be created, nothing is launched and no listener is told.
        tmpAudioFile = CollectionFileManager.getTempAudioFile(activity.getActivity());

        i.setClass(activity.getActivity(), CollectionCustomizedAudioCaptureActivity.class);
        if (tmpAudioFile != null) {

            // The capture screen gets the absolute path of this file, and the same File object
            // stays in tmpAudioFile for handleIntent.
            i.putExtra(MediaStore.EXTRA_OUTPUT, tmpAudioFile.getAbsolutePath());
            i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxTime);
            i.putExtra(EXTRA_SAMPLE_RATE, sampleRate);
            i.putExtra(EXTRA_QUALITY, quality);
            // The request code is getHandlerId(), so the host must forward results with this code
            // to handleIntent.
            activity.getActivity().startActivityForResult(i, getHandlerId());
        }
    }

    /**
     * 加载音频文件
     *
     * @param tmpAudioFileFinal 临时音频文件
     */
    private void loadNewAudio(final File tmpAudioFileFinal, int time) {
        // Fired before any check, so listeners hear of loading even for a recording that is about
        // to be rejected as too short.
        if (onAudioLoadingListener != null) {
            onAudioLoadingListener.onAudioLoading();
        }

        final File convertedFile = CollectionFileManager.getTempConvertedAudioFile(activity.getActivity());

        if (tmpAudioFileFinal != null) {
            // time is treated as seconds. A TIME extra of 1 gives 1000 ms and is rejected, 2 gives
            // 2000 ms and is accepted, and a missing extra defaults to 0 and is rejected.
            final long duration = 1000 * time;
            LogHelper.log("test", "音频时长：" + duration + "毫秒");

            if (duration <= 1000) {
                DI.getInstance(IDialogBuilder.class).init(activity.getActivity())
                        .setMessage("您录制的音频时间过短，请确认录音功能没有被禁用并重试。如果还是不行，可能是您的手机不支持我们所需音频格式，请换个手机继续做任务吧~")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create(R.layout.collection_dialog)
                        .show();
                // After the dialog, the failure listener runs and the temp file is removed, so
                // nothing is added to the container.
                if (onAudioLoadingFailedListener != null) {
                    onAudioLoadingFailedListener.onAudioLoadingFailed();
                }
                if (tmpAudioFileFinal.exists())
                    tmpAudioFileFinal.delete();

            } else {
                // 将临时文件移到转换后的文件路径
                IOHelper.rename(tmpAudioFileFinal, convertedFile, true);
                // 在AsyncTask中操作
                DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(activity)
                        .setBackgroundRunnable(new IBackgroundRunnable() {
                            @Override
                            public ICallbackRunnable runOnBackgroundThread(IExecutionControl handle) throws Exception {
                                if (tmpAudioFileFinal.exists())
                                    tmpAudioFileFinal.delete();
                                return new ICallbackRunnable() {
                                    @Override
                                    public void runOnUIThread() throws Exception {
                                        // The converted file joins the container, and the pending
                                        // temp reference is cleared, only after the background
                                        // step has returned normally.
                                        getAudioContainer().getAudioFiles().add(convertedFile);
                                        tmpAudioFile = null;

                                        if (onAudioLoadedListener != null) {
                                            onAudioLoadedListener.onAudioLoaded(convertedFile);
                                        }
                                    }
                                };
                            }
                        }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.audio_get_text))
                        .setFailureMessage("音频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                        .setOnFinishListener(new OnFinishListener() {
                            @Override
                            public void onFinish(int status) {
                                // 1 表示执行失败
                                if (status == OnFinishListener.FINISH_STATE_FAIL && onAudioLoadingFailedListener != null) {
                                    onAudioLoadingFailedListener.onAudioLoadingFailed();
                                }
                            }
                        }).execute();
            }
        } else {
            // In this case neither the loaded nor the failed listener is called.
            SysFacade.showToast("音频读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }
    }

    /**
     * 音频开始加载监听
     */
    public interface OnAudioLoadingListener {
        void onAudioLoading();
    }

    /**
     * 音频加载完成监听
     */
    public interface OnAudioLoadedListener {
        void onAudioLoaded(File file);
    }

    /**
     * 音频加载失败监听
     */
    public interface OnAudioLoadingFailedListener {
        void onAudioLoadingFailed();
    }


    /**
     * 删除录音
     *
     * @param position
     */
    public void deleteAudioFileAt(int position) {
        // position is an index into the same list that getAudioFiles returns.
        audioContainer.deleteAudioFileAt(position);
    }

    /**
     * 获取本地文件列表
     *
     * @return
     */
    public List<File> getAudioFiles() {
        if (audioContainer != null)
            return audioContainer.getAudioFiles();
        else {
            // Falls back to a new empty list when there is no container.
            return new ArrayList<>();
        }

    }

    /**
     * 从bundle中恢复临时资源
     *
     * @param bundle
     */
    public void loadBundle(Bundle bundle) {
        audioContainer.loadBundle(bundle);
        // Restoring tmpAudioFile lets a result that arrives after the activity was recreated still
        // find its recording.
        if (bundle != null)
            tmpAudioFile = (File) bundle.getSerializable("tmpAudioFile");
    }

    /**
     * 将临时资源存储到bundle中
     *
     * @param outState
     */
    public void saveBundle(Bundle outState) {
        // Saving the pending temp file lets handleIntent pair the result with it after the
        // activity is recreated.
        outState.putSerializable("tmpAudioFile", tmpAudioFile);
        audioContainer.saveBundle(outState);
    }

    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {

        // A successful result is handled whatever its request code, and the "TIME" extra defaults
        // to DEFAUTL_MIN_TIME (0).
        if (resultCode == Activity.RESULT_OK) {
            // 录音已完成
            int time = data.getIntExtra("TIME", DEFAUTL_MIN_TIME);
            if (tmpAudioFile != null)
                loadNewAudio(tmpAudioFile, time);
            else {
                // A successful result with no pending file throws instead of being ignored.
                throw new RuntimeException("tmpAudioFile is empty!");
            }
        } else if (requestCode == ACTION_TAKE_AUDIO) {
            // 录音未成功，删除临时文件
            if (tmpAudioFile != null && tmpAudioFile.exists()) {

                // On a cancelled result with request code 101, the unused temp file is deleted
                // here, though tmpAudioFile still refers to it.
                tmpAudioFile.delete();
            }
        }
    }

    @Override
    public void setHandlerId(int handlerId) {
        this.mHandlerId = handlerId;
    }

    @Override
    public int getHandlerId() {
        return mHandlerId;
    }
}
