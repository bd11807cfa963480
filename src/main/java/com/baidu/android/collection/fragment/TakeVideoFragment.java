/*
 * Runs a recording screen on top of the camera base class: it optionally plays a guide video and
 * text first, then records one answer clip and hands its file path to the hosting activity. The
 * view is inflated, then onViewCreated binds the widgets before initGuideSettings, which needs
 * them, reads the guide data and sorts the segment settings. The flags resourceLoaded,
 * enableAnswer and videoFinished are shared by every button handler and decide whether a tap does
 * anything. While recording, two timers tick every 100 ms on a background thread and post work to
 * the UI thread to move the progress bar, switch segment prompts and end recording by time.
 */
package com.baidu.android.collection.fragment;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.CollectionVideoActivity;
import com.baidu.android.collection.model.task.CollectionVideoGuideSetting;
import com.baidu.android.collection.ui.view.camera2.CollectionAutoFitTextureView;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection.util.ThreadUtils;
import com.baidu.android.collection.util.TimeUtil;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidubce.util.StringUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频拍摄页面
 */

public class TakeVideoFragment extends Camera2VideoFragment {

    public static final String EXTRA_CONTENT = "content";

    private static final String TAG = TakeVideoFragment.class.getSimpleName();

    /**
     * Values held in flashStatus; only the two are used, and the flash button toggles between
     * them.
     */
    private static final int FLASH_CLOSE = 0;

    private static final int FLASH_OPEN = 1;

    private Button _btnFlash;

    private Button _btnSwitch;

    private Button _btnCancel;

    private Button _btnPreviewCancelVideo;

    private Button _btnConfirm;

    private ImageView _btnVideo;

    private Button _btnAnswer;

    private ProgressBar _pbProgressBar;

    private TextView _tvGuideText;

    private TextView _tvVideoGuideText;

    private FrameLayout _flVideoWrapper;

    private FrameLayout _flVideoBackground;

    private RelativeLayout _rlLoadingBackground;

    private ImageView _ivLoadingBackgroundImg;

    private TextView _tvProgressBrief;

    /**
     * Set on the first onResume; a later onResume sees it true and closes the activity.
     */
    private boolean isActive = false;

    /**
     * Set once endVideo runs; after that takeVideo ignores every tap, so the screen records at
     * most one clip.
     */
    private boolean videoFinished = false;

    // 回答开始标志
    private boolean enableAnswer = false;

    private VideoView _vvGuideVideo;

    private MediaController mediaController;

    /**
     * Polls every 100 ms to update the progress bar and segment text; cancelled by stopProcessBar
     * or destroyResource.
     */
    private Timer pbTimer = new Timer();

    /**
     * Polls every 100 ms to end recording once a time limit is passed; cancelled by
     * destroyResource.
     */
    private Timer aeTimer = new Timer();

    private String guideUrl = "";

    private String guideText = "";

    /**
     * Segment settings from the activity, sorted by begin time in initGuideSettings; null or empty
     * turns off the progress bar and the time-based ending.
     */
    private ArrayList<CollectionVideoGuideSetting> settings = null;

    // 视频错误校验信息
    private String timeError;

    /**
     * Millisecond timestamp when recording started; both timers and checkEndCondition measure
     * elapsed time from it.
     */
    private long videoBeginTime = 0L;

    // 最大视频时长
    private int maxVideoTime = 0;

    // 自动结束最长时间
    private float maxVideoAutoTime = 0;

    // 是否支持手动结束
    private boolean manuelEnd = false;

    // 视频段数
    private int videoCount = 0;

    // 资源加载标志
    private boolean resourceLoaded = false;

    private CollectionVideoActivity activity;

    /**
     * Keys of the map built by getProgressInfo and read by the progress timer.
     */
    private static String PROGRESS_KEY = "progress";

    private static String GUIDE_TEXT_KEY = "guideText";

    private static String VIDEO_NUM = "videoNum";

    // 当前正在录制的视频段数
    private int curVideoNum = 0;

    // 当前闪光灯状态
    private int flashStatus = FLASH_CLOSE;

    // 当前是否预览页
    private boolean isPreview = true;

    public static TakeVideoFragment newInstance() {
        return new TakeVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.take_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The cast requires the host to be a CollectionVideoActivity, which supplies the time
        // limits, guide data and the target for returnVideo.
        activity = (CollectionVideoActivity) getActivity();
        maxVideoTime = activity.getMaxTime();
        mTextureView = (CollectionAutoFitTextureView)view.findViewById(R.id.texture);
        bindView(view);
        setBtnOnClick();
        initGuideSettings();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume because the key listener needs the root view to hold
        // focus.
        setOnBackClickEvent();

        // Because onPause and onStop also finish the activity, leaving the screen and coming back
        // does not resume recording.
        if (isActive) {
            activity.finish();
        } else {
            // 如果进来后再返回，直接退出拍摄页面
            isActive = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        destroyResource();
    }

    @Override
    public void onStop() {
        super.onStop();
        destroyResource();
    }

    /**
     * Called from both onPause and onStop, so it can run twice; a cancelled java.util.Timer cannot
     * take new tasks.
     */
    private void destroyResource() {
        pbTimer.cancel();
        aeTimer.cancel();

        // 销毁页面
        activity.finish();
    }

    private void initGuideSettings() {
        guideUrl = activity.getMediaUrl();
        guideText = activity.getMediaText();
        settings = activity.getGuideSettings();

        // With neither a guide URL nor guide text there is nothing to wait for, so recording is
        // allowed at once and the guide area is hidden.
        if (StringUtils.isEmpty(guideUrl)
                && StringUtils.isEmpty(guideText)) {
            resourceLoaded = true;
            enableAnswer = true;
            removeLoadingBackground();
            _flVideoWrapper.setVisibility(View.GONE);
        } else {
            // Recording stays blocked until the guide video reports prepared or error, both of
            // which set resourceLoaded.
            resourceLoaded = false;
            _tvVideoGuideText.setText(guideText);
            startGuideVideo(Uri.parse(guideUrl));

            Glide.with(this).load(R.drawable.collection_video_loading)
                    .into(_ivLoadingBackgroundImg);
        }

        if (settings != null
                && !settings.isEmpty()) {
            videoCount = settings.size();
            // 按开始时间排序
            Collections.sort(settings, new Comparator<CollectionVideoGuideSetting>() {
                public int compare(CollectionVideoGuideSetting obj1, CollectionVideoGuideSetting obj2) {
                    // Ascending by begin time, so the last element is the final segment, which
                    // checkEndCondition and getProgressInfo rely on.
                    int ret = (int)(obj1.getBeginTime() - obj2.getBeginTime());
                    return ret;
                }
            });

            // 存在有效设置项，优化视频录制UI
            _pbProgressBar.setVisibility(View.VISIBLE);
            // For example, end times of 10, 25 and 40 seconds give maxVideoAutoTime 40; one
            // MANUAL_END segment among them makes manuelEnd true for the whole recording.
            for (CollectionVideoGuideSetting setting : settings) {
                maxVideoAutoTime = Math.max(maxVideoAutoTime, setting.getEndTime());
                if (setting.getManualEnd()
                        == CollectionVideoGuideSetting.MANUAL_END) {
                    manuelEnd = true;
                }
            }
        } else {
            _pbProgressBar.setVisibility(View.GONE);
        }
    }

    private void bindView(View view) {
        _btnVideo = (ImageView) view.findViewById(R.id.video);
        _rlLoadingBackground = (RelativeLayout) view.findViewById(R.id.loadingBackground);
        _ivLoadingBackgroundImg = (ImageView) view.findViewById(R.id.loadingBackgroundImg);
        _flVideoWrapper = (FrameLayout) view.findViewById(R.id.videoWrapper);
        _flVideoBackground = (FrameLayout) view.findViewById(R.id.videoBackground);
        _tvProgressBrief = (TextView) view.findViewById(R.id.progress_brief);
        _tvGuideText = (TextView) view.findViewById(R.id.guideText);
        _tvVideoGuideText = (TextView) view.findViewById(R.id.videoIntroText);
        _vvGuideVideo = (VideoView) view.findViewById(R.id.guideVideo);
        _btnFlash = (Button) view.findViewById(R.id.btnFlash);
        _btnSwitch = (Button) view.findViewById(R.id.btnSwitch);
        _btnCancel = (Button) view.findViewById(R.id.btnCancel);
        _btnPreviewCancelVideo = (Button) view.findViewById(R.id.previewCancelVideo);
        _btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        _btnAnswer = (Button) view.findViewById(R.id.answer);
        _pbProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    private void setBtnOnClick() {
        /**
         * 点击录制或结束录制
         */
        _btnVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                takeVideo(true);
            }
        });

        /**
         * 切换闪光灯
         */
        _btnFlash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeFlash();
            }
        });

        /**
         * 切换前后向摄像头
         */
        _btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCamera();
            }
        });

        /**
         * 录制状态取消按钮
         */
        _btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelVideo();
            }
        });

        /**
         * 预览状态取消按钮
         */
        _btnPreviewCancelVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelVideo();
            }
        });

        /**
         * 点击确认拍摄
         */
        _btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmVideo();
            }
        });

        /**
         * 回答
         */
        _btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAnswer();
            }
        });
    }

    /**
     * Shared by the record button (manuel true) and the auto-end timer (manuel false); a tap does
     * nothing until the guide is loaded and the answer started, and nothing after one clip is
     * finished.
     */
    private void takeVideo(boolean manuel) {
        if (!resourceLoaded) {
            return;
        }

        if (videoFinished) {
            return;
        }

        if (!enableAnswer) {
            return;
        }

        // Cleared before the start/stop branch, so the cancel dialog shows the delete wording from
        // the first tap onward.
        isPreview = false;

        if (mIsRecordingVideo) {
            endVideo(manuel);
        } else {
            beginVideo();
        }
    }

    private void beginVideo() {
        // Without settings there is no progress bar or time-based ending; the user stops recording
        // by tapping.
        if (settings != null
                && !settings.isEmpty()) {
            startProcessBar();
            _tvProgressBrief.setVisibility(View.VISIBLE);
            startAutoEndThread();
        }

        _btnVideo.setImageDrawable(getResources()
                .getDrawable(R.drawable.btn_camera_shotting));

        if (flashStatus == FLASH_OPEN) {
            startRecordingVideo(true);
        } else {
            startRecordingVideo(false);
        }

        // Flash and camera switch are hidden while recording, and changeFlash and changeCamera
        // also refuse while mIsRecordingVideo is set.
        _btnFlash.setVisibility(View.GONE);
        _btnSwitch.setVisibility(View.GONE);
    }

    private void endVideo(boolean manuel) {
        // Only taps are checked; an automatic end from the timer skips checkEndCondition and stops
        // straight away.
        if (manuel) {
            if (!checkEndCondition()) {
                return;
            }
        }

        stopRecordingVideo();
        _btnVideo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_shotted));
        if (settings != null
                && !settings.isEmpty()) {
            stopProcessBar();
        }

        // A clip outside the length limits is not offered for confirmation; the error replaces the
        // guide text, and videoFinished still blocks another attempt.
        if (checkVideoTimeValid()) {
            _btnConfirm.setVisibility(View.VISIBLE);
        } else {
            // 视频时长不符合要求
            _tvGuideText.setText(timeError);
            _tvGuideText.setTextColor(getResources().getColor(R.color.video_time_error));
        }

        videoFinished = true;
    }

    /**
     * Returns false and shows a toast when a tap should not stop recording yet.
     */
    private boolean checkEndCondition() {
        // 如果未设置，直接结束
        if (settings == null
                || settings.isEmpty()) {
            return true;
        }

        // 阻止提前手动暂停
        if (!manuelEnd) {
            SysFacade.showToast("自动结束题目不允许手动暂停拍摄");
            return false;
        }
        // Segment begin times are in seconds and elapsed time in milliseconds: with a last begin
        // of 30 s and 25000 ms recorded, 30000 > 25000 so the tap is refused.
        int videoDuration = (int)(TimeUtil.getNowMillTimestamp() - videoBeginTime);
        CollectionVideoGuideSetting setting = settings.get(settings.size() - 1);
        if (setting.getBeginTime() * 1000 > videoDuration) {
            SysFacade.showToast("视频录制长度不满足要求，需继续录制");
            return false;
        }
        return true;
    }

    private void confirmVideo() {
        activity.returnVideo(mNextVideoAbsolutePath);
    }

    private void changeFlash() {
        if (!resourceLoaded) {
            return;
        }

        if (!enableAnswer) {
            return;
        }

        if (mIsRecordingVideo) {
            return;
        }

        // The icon shows the action a tap will take: after the flash is turned on the button shows
        // the no-flash image.
        if (flashStatus == FLASH_CLOSE) {
            changeFlashMode(true);
            flashStatus = FLASH_OPEN;
            // 切换 no flash 图标
            _btnFlash.setBackground(getResources()
                    .getDrawable(R.drawable.btn_camera_no_flash, null));
        } else {
            changeFlashMode(false);
            flashStatus = FLASH_CLOSE;
            // 切换 flash 图标
            _btnFlash.setBackground(getResources()
                    .getDrawable(R.drawable.btn_camera_flash, null));

        }
    }

    private void changeCamera() {
        if (!resourceLoaded) {
            return;
        }

        if (!enableAnswer) {
            return;
        }

        if (mIsRecordingVideo) {
            return;
        }

        switchCamera();
    }

    private void cancelVideo() {
        // While the guide is still loading the dialog is always offered so the user can leave;
        // once it has loaded, cancel is ignored until startAnswer has run.
        if (resourceLoaded) {
            if (!enableAnswer) {
                return;
            }
        }

        String promptMsg = isPreview ? "是否退出录制" : "是否删除并退出录制？";
        String okMsg = isPreview ? "退出" : "删除并退出";
        DI.getInstance(IDialogBuilder.class).init(getActivity())
                .setMessage(promptMsg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(okMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .create(R.layout.collection_dialog)
                .show();
    }

    /**
     * Hides the guide overlay and enables recording; if the guide has not loaded yet,
     * stopGuideVideo returns without stopping playback.
     */
    private void startAnswer() {
        _flVideoWrapper.setVisibility(View.GONE);
        _flVideoBackground.setVisibility(View.GONE);
        stopGuideVideo();
        enableAnswer = true;
    }

    private void startGuideVideo(Uri uri) {
        // 设置播放控件
        mediaController = new MediaController(activity);
        mediaController.setVisibility(View.VISIBLE);
        _vvGuideVideo.setMediaController(mediaController);
        // 设置视频地址
        _vvGuideVideo.setVideoURI(uri);

        _vvGuideVideo.canPause();
        _vvGuideVideo.canSeekBackward();
        _vvGuideVideo.canSeekForward();

        // 获取缓冲百分比
        _vvGuideVideo.getBufferPercentage();

        // Either callback sets resourceLoaded, so a broken guide video still lets the user go on
        // to answer.
        _vvGuideVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // 资源加载成功
            @Override
            public void onPrepared(MediaPlayer mp) {
                resourceLoaded = true;
                removeFailDownloadBackground();
                removeLoadingBackground();
            }
        });

        // Removes the video frame so only the guide text is left; returning false leaves the error
        // unhandled, so the platform's default error handling for VideoView follows.
        _vvGuideVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                resourceLoaded = true;
                removeVideoView();
                removeLoadingBackground();
                return false;
            }
        });

        _vvGuideVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // 播放完毕事件
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // 开始播放
        _vvGuideVideo.start();
    }

    /**
     * Skipped until prepared or error has fired, as before then there is no settled playback to
     * stop.
     */
    private void stopGuideVideo() {
        if (!resourceLoaded) {
            return;
        }

        if (mediaController != null) {
            mediaController.setVisibility(View.GONE);
        }
        _vvGuideVideo.stopPlayback();
        _vvGuideVideo.suspend();
    }

    private void removeFailDownloadBackground() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.failDownload);
        ViewGroup parentView = (ViewGroup) layout.getParent();
        parentView.removeView(layout);
    }

    /**
     * The parent check makes a second call harmless, since the loading view may already have been
     * removed by initGuideSettings or an earlier callback.
     */
    private void removeLoadingBackground() {
        ViewGroup parentView = (ViewGroup) _rlLoadingBackground.getParent();
        if (parentView != null) {
            parentView.removeView(_rlLoadingBackground);
        }
    }

    private void removeVideoView() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.guideVideoFrame);
        ViewGroup parentView = (ViewGroup) layout.getParent();
        parentView.removeView(layout);
    }

    /**
     * Both this and startAutoEndThread reset videoBeginTime; beginVideo calls them one after the
     * other, so the two values differ by only a moment.
     */
    private void startProcessBar() {
        videoBeginTime = TimeUtil.getNowMillTimestamp();
        TimerTask pbTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 录制中才启动进度条
                if (!mIsRecordingVideo) {
                    return ;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int videoDuration = (int)(TimeUtil.getNowMillTimestamp() - videoBeginTime);
                        Map<String, Object> progressInfo = getProgressInfo(videoDuration);
                        if (progressInfo == null) {
                            return;
                        }

                        int progress = (Integer)progressInfo.get(PROGRESS_KEY);
                        // Progress -1 marks a manual-end segment, and in that case the bar keeps
                        // its last value.
                        if (progress > 0) {
                            _pbProgressBar.setProgress(progress);
                        }

                        String guideText = (String)progressInfo.get(GUIDE_TEXT_KEY);
                        _tvGuideText.setText(guideText);

                        int videoNum = (Integer)progressInfo.get(VIDEO_NUM);
                        // Shows elapsed time with the segment position, for example 65000 ms in
                        // segment 2 of 3 gives 65 seconds formatted followed by (第2段/共3段).
                        String progressBriefMsg = TimeUtil.formatSecondToHms(videoDuration / 1000)
                                + " （第" + videoNum + "段/共"
                                + videoCount + "段）";
                        _tvProgressBrief.setText(progressBriefMsg);

                        // The toast appears only when the segment number changes, not on every 100
                        // ms tick.
                        if (curVideoNum != videoNum) {
                            curVideoNum = videoNum;
                            SysFacade.showToast("正在录制第" + videoNum + "段视频");
                        }
                    }
                });
            }
        };
        // 间隔100毫秒运行一次
        pbTimer.schedule(pbTimerTask, 0, 100);
    }

    /**
     * Each tick checks two limits: the activity's maximum time in seconds, and, when no segment
     * allows a manual end, the largest segment end time.
     */
    private void startAutoEndThread() {
        videoBeginTime = TimeUtil.getNowMillTimestamp();
        TimerTask ae = new TimerTask() {
            @Override
            public void run() {
                // 录制中才执行自动结束
                if (!mIsRecordingVideo) {
                    return ;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int videoDuration = (int)(TimeUtil.getNowMillTimestamp() - videoBeginTime);
                        // 大于最大视频时长自动结束
                        if (maxVideoTime != 0
                                && videoDuration > maxVideoTime * 1000) {
                            takeVideo(false);

                            // settings.size() equals videoCount here, so the text reads as the
                            // last segment of the total.
                            String progressMsg = TimeUtil.formatSecondToHms(maxVideoTime)
                                    + " （第" + settings.size() + "段/共"
                                    + videoCount + "段）";
                            _tvProgressBrief.setText(progressMsg);
                        }
                        // 大于最大长度自动结束
                        if (!manuelEnd) {
                            if (videoDuration > maxVideoAutoTime * 1000) {
                                takeVideo(false);

                                String progressMsg = TimeUtil.formatSecondToHms((int)maxVideoAutoTime)
                                        + " （第" + settings.size() + "段/共"
                                        + videoCount + "段）";
                                _tvProgressBrief.setText(progressMsg);
                            }
                        }
                    }
                });
            }
        };
        aeTimer.schedule(ae, 0, 100);
    }

    /**
     * Fills the bar to 100 because the 100 ms ticks rarely land on the exact end; cancelling
     * pbTimer stops later ticks from overwriting it.
     */
    private void stopProcessBar() {
        _pbProgressBar.setProgress(100);
        pbTimer.cancel();
    }

    /**
     * The clip's length is compared directly with the activity's max and min values, where 0 means
     * no limit; the max check runs first, so an over-long clip reports only the too-long message.
     */
    private boolean checkVideoTimeValid() {
        File videoFile = new File(mNextVideoAbsolutePath);
        int videoDuration = AudioUtil.getDuration(videoFile);

        if (activity.getMaxTime() != 0
                && videoDuration > activity.getMaxTime()) {
            timeError = "视频过长，最多能拍摄"
                    + TimeUtil.formatSecondToHms(activity.getMaxTime());
            return false;
        }
        if (activity.getMinTime() != 0
                && videoDuration < activity.getMinTime()) {
            timeError = "视频过短，至少需拍摄"
                    + TimeUtil.formatSecondToHms(activity.getMinTime());
            return false;
        }
        return true;
    }

    /**
     * 获取当前提问文本，进度
     * @param videoDuration 视频时长（毫秒）
     * @return 文本
     */
    private Map<String, Object> getProgressInfo(int videoDuration) {
        // Walks the sorted segments and stops at the first one still in progress; VIDEO_NUM and
        // GUIDE_TEXT_KEY are overwritten on each step, so they end up describing the segment where
        // the walk stops.
        Map<String, Object> ret = new ConcurrentHashMap<>();
        int count = 0;
        for (CollectionVideoGuideSetting setting : settings) {
            count++;
            ret.put(VIDEO_NUM, count);
            String guideText = "";
            // Guide text is shown only when the segment's text setting is 1; otherwise the prompt
            // is cleared.
            if (setting.getTextSetting() == 1) {
                guideText = setting.getTextContent();
            }
            ret.put(GUIDE_TEXT_KEY, guideText);
            // This test comes before the end-time test, so a manual-end segment stops the walk
            // even after its end time has passed and holds the prompt until the user taps to stop.
            if (manuelEnd
                    && setting.getManualEnd()
                    == CollectionVideoGuideSetting.MANUAL_END) {
                // 支持手动结束，表示需要回答的点，返回进度为-1
                ret.put(PROGRESS_KEY, -1);
                return ret;
            }
            // Times are in seconds: a segment ending at 10 s is skipped once more than 10000 ms
            // have been recorded.
            if (setting.getEndTime() * 1000 < videoDuration) {
                // 小于这段判断时间的忽略
                continue;
            }
            // 本段
            float scale = 1;
            if (manuelEnd) {
                // 如果最后一个支持手动，由于自动结束比手动结束先执行，最后进度条就没了
                scale = (float) 0.9;
            }
            if (maxVideoAutoTime > 0) {
                // For example, 10000 ms of a 40 s maximum gives 25; with manuelEnd the 0.9 scale
                // gives 22, so the bar is still short of full when the manual segment is reached.
                int progress = (int)((float)videoDuration
                        / (maxVideoAutoTime * 1000)
                        * 100
                        * scale);
                ret.put(PROGRESS_KEY, progress);
                return ret;
            }
        }

        // Returned when every segment's end time has passed or maxVideoAutoTime is not positive;
        // the timer then leaves the display as it is.
        return null;
    }

    private void setOnBackClickEvent() {
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP shows one dialog per back press instead of one for
                // the down and one for the up event.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    // 返回按钮点击提示
                    DI.getInstance(IDialogBuilder.class).init(getActivity())
                            .setMessage("是否删除并退出拍摄？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            })
                            .create(R.layout.collection_dialog)
                            .show();
                }

                // Returns true for every key and action, so this view consumes all key events,
                // including the down event of back.
                return true;
            }
        });

    }
}
