/*
 * Records one MPEG-4 video from the camera into the file named by a Uri, stopping itself after a
 * maximum duration. The constructor stores the settings and derives a target frame size from the
 * quality factor; init() opens camera 0, recomputes that target against the camera's preview size,
 * picks the closest supported size and configures the MediaRecorder; start() prepares and starts
 * it. Calls must run as constructor, then init, then start, and release() must follow stop() or a
 * failure so both camera and recorder are freed. Reaching the maximum duration stops, releases and
 * finishes the activity with RESULT_OK; a failure in start finishes it with RESULT_CANCELED.
 */
package com.baidu.android.collection.managers;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.IOException;
import java.util.List;

public class CollectionVideoManager
{
    /**
     * Passed to MediaRecorder.setMaxDuration, which takes milliseconds, so 5000 means five
     * seconds; the constructor always overwrites it.
     */
    private static int DEFAULT_DURATION = 5000;

    private static double DEFAULT_QUALITY = 0.5;

    private static int MAX_HEIGHT_OF_VIDEO = 1080;

    private static int MAX_WIDTH_OF_VIDEO = 1920;

    private static int MIN_HEIGHT_OF_VIDEO = 240;

    private static int MIN_WIDTH_OF_VIDEO = 320;

    private Camera camera;

    /**
     * Supported frame size chosen in init; it stays null when the camera branch is skipped or no
     * sizes are reported, and the recorder's size is then not set.
     */
    private Camera.Size size;

    private MediaRecorder mediarecorder;

    private double videoQuality = DEFAULT_QUALITY;

    /**
     * Initial value only, overwritten by the constructor: with quality 0.5 it is 320 + 0.5 * 1600
     * = 1120, and the height below is 240 + 0.5 * 840 = 660.
     */
    private int videoWidth = (int) (MIN_WIDTH_OF_VIDEO + videoQuality * (MAX_WIDTH_OF_VIDEO - MIN_WIDTH_OF_VIDEO));

    private int videoHeight = (int) (MIN_HEIGHT_OF_VIDEO + videoQuality * (MAX_HEIGHT_OF_VIDEO - MIN_HEIGHT_OF_VIDEO));

    private int duration = DEFAULT_DURATION;

    private Uri fileDest;

    private SurfaceHolder holder;

    private Activity activity;

    /**
     * CollectionVideoManager类的构造函数
     *
     * @param activity
     *            activity
     * @param videoQuality
     *            视频录制的质量
     * @param duration
     *            视频录制的最长时间
     * @param fileDest
     *            视频录制后的存储地址
     * @param holder
     *            surfaceview的holder
     */
    public CollectionVideoManager(Activity activity, double videoQuality, int duration, Uri fileDest,
            SurfaceHolder holder)
    {
        this.activity = activity;
        this.videoQuality = videoQuality;
        // Linear interpolation between the minimum and maximum sizes: quality 0 gives 320x240 and
        // 1 gives 1920x1080; values outside 0..1 are not clamped and land outside that range.
        this.videoWidth = (int) (MIN_WIDTH_OF_VIDEO + this.videoQuality * (MAX_WIDTH_OF_VIDEO - MIN_WIDTH_OF_VIDEO));
        this.videoHeight = (int) (MIN_HEIGHT_OF_VIDEO + this.videoQuality
                * (MAX_HEIGHT_OF_VIDEO - MIN_HEIGHT_OF_VIDEO));
        this.duration = duration;
        this.fileDest = fileDest;
        this.holder = holder;
    }

    /**
     * 初始化录像功能的类
     *
     * @throws Exception
     *             Exception
     */
    public void init() throws Exception
    {
        mediarecorder = new MediaRecorder();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
        {
            camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();

            Size sizeParam = parameters.getPreviewSize();
            // Re-interpolates toward the camera's preview size instead of 1920x1080: a 1280x720
            // preview at quality 0.5 gives 320 + 0.5 * 960 = 800 by 240 + 0.5 * 480 = 480, so the
            // search below aims at 800x480.
            videoWidth = (int) (MIN_WIDTH_OF_VIDEO + videoQuality * (sizeParam.width - MIN_WIDTH_OF_VIDEO));
            videoHeight = (int) (MIN_HEIGHT_OF_VIDEO + videoQuality * (sizeParam.height - MIN_HEIGHT_OF_VIDEO));

            parameters.set("cam_mode", 1);// 摄像头录制模式
            // Auto focus is set only when the camera lists it, because Camera.setParameters throws
            // a RuntimeException when it is given an unsupported value.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                parameters.setFocusMode("auto");// 摄像头自动对焦
            }
            camera.setParameters(parameters);
            // The search reads the supported sizes from the same parameters object, so it runs
            // after the target width and height have been recomputed.
            size = getBestPreviewSize(videoWidth, videoHeight, parameters);

            if (camera != null)
            {
                // Portrait rotates 90 and landscape 0. The orientation hint set further down
                // uses the same mapping, so the preview and the file stay consistent.
                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                {
                    camera.setDisplayOrientation(90);
                }
                else
                {
                    camera.setDisplayOrientation(0);
                }
                // The camera must be unlocked before it is handed to MediaRecorder.setCamera,
                // otherwise the recorder cannot use it.
                camera.unlock();
                mediarecorder.setCamera(camera);
            }
        }

        // The listener uses the field rather than its mr argument and calls release(), so after
        // the limit is reached both fields are null and later stop or release calls do nothing.
        mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener()
        {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra)
            {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
                {
                    mediarecorder.stop();
                    release();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

            }
        });

        // MediaRecorder requires this order: source, then output format, then encoder; the output
        // file and video size must be set after the format and before prepare in start().
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 视频输出格式
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);// 视频录制格式

        mediarecorder.setMaxDuration(duration);
        mediarecorder.setOutputFile(fileDest.getPath());// 设置文件路径
        if (size != null)
        {
            mediarecorder.setVideoSize(size.width, size.height);// 视频分辨率
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
        {
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            {
                // Matches the display rotation chosen above, so a portrait recording plays back
                // upright.
                mediarecorder.setOrientationHint(90);
            }
            else
            {
                mediarecorder.setOrientationHint(0);
            }
        }

        // Frame rate and bit rate are taken from the default camera's QUALITY_HIGH profile,
        // independent of the quality factor, which only affects the frame size.
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mediarecorder.setVideoFrameRate(mProfile.videoFrameRate);
        mediarecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
        // The holder is read here only, so setSurfaceHolder has an effect on the preview only when
        // it is called before init.
        if (holder != null)
        {
            // surfaceview展示
            mediarecorder.setPreviewDisplay(holder.getSurface());
        }
    }

    /**
     * 开始录制
     *
     * @throws Exception
     */
    public void start() throws Exception
    {
        // Only IllegalStateException and IOException are handled; any other exception from prepare
        // or start reaches the caller with the camera still held.
        try
        {
            mediarecorder.prepare();// 准备
            mediarecorder.start();

        }
        catch (IllegalStateException e)
        {
            SysFacade.showToast("由于某种未知的原因，拍摄功能无法使用，请在后勤处上传日志文件，我们将尽快解决，谢谢！");
            LogHelper.log(e);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            release();

        }
        catch (IOException e)
        {
            SysFacade.showToast("由于某种未知的原因，拍摄功能无法使用，请在后勤处上传日志文件，我们将尽快解决，谢谢！");
            LogHelper.log(e);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            release();
        }
    }

    /**
     * 停止录制
     */
    public void stop()
    {
        // Only stops the recording; release must still be called to free the camera and recorder.
        // After release the field is null and this does nothing.
        if (mediarecorder != null)
        {
            mediarecorder.stop();
        }
    }

    /**
     * 释放资源
     */
    public void release()
    {
        // The recorder is released before the camera it uses, and both fields are nulled so
        // repeated calls are harmless.
        if (mediarecorder != null)
        {
            mediarecorder.release();
            mediarecorder = null;
        }

        if (camera != null)
        {
            camera.release();
            camera = null;
        }

        holder = null;
    }

    /**
     * 设置surfaceview的holder
     *
     * @param holder
     *            surfaceview的holder
     */
    public void setSurfaceHolder(SurfaceHolder holder)
    {
        this.holder = holder;
    }

    /**
     * 获取最适合的预览尺寸
     *
     * @param width
     *            宽度
     * @param height
     *            高度
     * @param parameters
     *            Camera.Parameters
     * @return Camera.Size
     */
    private Size getBestPreviewSize(int width, int height, Camera.Parameters parameters)
    {
        // Returns the supported size whose area is closest to width * height, keeping the earlier
        // entry on ties. For a target of 800x480 (384000), 640x480 (diff 76800) beats 1280x720
        // (diff 537600). getSupportedVideoSizes returns null when video sizes equal preview sizes,
        // and the preview sizes are then used.
        Size result = null;
        // This starting value is never compared, because the first listed size overwrites it.
        int diff = 1 * width * height;
        List<Size> tempList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            tempList = parameters.getSupportedVideoSizes();
        }
        else
        {
            tempList = parameters.getSupportedPreviewSizes();
        }

        if (tempList == null)
        {
            tempList = parameters.getSupportedPreviewSizes();
        }

        if (tempList != null)
        {
            for (Size size : tempList)
            {
                // The first listed size is always taken as the current best, whatever its
                // distance.
                if (result == null)
                {
                    diff = Math.abs(size.width * size.height - width * height);
                }
                else
                {
                    // 与目标面积的差值
                    int delta = size.width * size.height - width * height;
                    if (Math.abs(delta) < diff)
                    {
                        diff = Math.abs(delta);
                    }
                    else
                    {
                        continue;
                    }
                }
                result = size;

            }
        }
        // Null when neither video nor preview sizes are listed or the list is empty.
        return result;

    }

}
