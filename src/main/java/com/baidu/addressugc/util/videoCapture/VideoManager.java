/*
 * Drives Camera and MediaRecorder to record an MPEG-4 clip of bounded length to a file Uri. The
 * constructor derives a target size from quality. init opens camera 0 above Froyo, recomputes the
 * target from the preview size, picks the nearest supported size and configures the recorder.
 * start prepares and starts recording; stop reports whether the file is usable; release frees both
 * objects. Calls must run init, then start, then stop or release, and reaching the max duration
 * stops, releases and finishes the activity with RESULT_OK.
 */
package com.baidu.addressugc.util.videoCapture;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.baidu.addressugc.App;
import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.IOException;
import java.util.List;

public class VideoManager {
	private static int DEFAULT_DURATION = 5000;// unit: Millisecond
	private static double DEFAULT_QUALITY = 0.5;
	
	private static int MAX_WIDTH_OF_VIDEO = 1920;
	private static int MAX_HEIGHT_OF_VIDEO = 1080;
	private static int MIN_WIDTH_OF_VIDEO = 320;
	private static int MIN_HEIGHT_OF_VIDEO = 240;
	
	private double _videoQuality = DEFAULT_QUALITY;
	/**
	 * Default quality gives 320 + 0.5 * 1600 = 1120 by 240 + 0.5 * 840 = 660; the constructor
	 * overwrites both values.
	 */
	private int _videoWidth = (int)(MIN_WIDTH_OF_VIDEO + DEFAULT_QUALITY*(MAX_WIDTH_OF_VIDEO - MIN_WIDTH_OF_VIDEO));
	private int _videoHeight = (int)(MIN_HEIGHT_OF_VIDEO + DEFAULT_QUALITY*(MAX_HEIGHT_OF_VIDEO - MIN_HEIGHT_OF_VIDEO));
	private int _duration = DEFAULT_DURATION;// unit: Millisecond
	
	private SurfaceHolder _holder;
	
    private MediaRecorder mediarecorder;
    private Camera _camera;
    private Camera.Size _size;
    
    private Activity _activity;
    private Uri _fileDest;
    
	public VideoManager(Activity activity, double quality, int duration, Uri fileDest, SurfaceHolder holder) {
		_activity = activity;
		_videoQuality = quality;
		// Quality interpolates linearly: 0 gives 320x240 and 1 gives 1920x1080; values outside
		// 0..1 extrapolate.
		_videoWidth = (int)(MIN_WIDTH_OF_VIDEO + _videoQuality*(MAX_WIDTH_OF_VIDEO - MIN_WIDTH_OF_VIDEO));
		_videoHeight = (int)(MIN_HEIGHT_OF_VIDEO + _videoQuality*(MAX_HEIGHT_OF_VIDEO - MIN_HEIGHT_OF_VIDEO));
		_duration = duration;
		_fileDest = fileDest;
		_holder = holder;
	}
	
	public void init() throws Exception{
		mediarecorder = new MediaRecorder();// Create MediaRecorder
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			_camera = Camera.open(0);  
			
			Camera.Parameters params = _camera.getParameters();  
			Camera.Size psize = params.getPreviewSize();
			// The preview size replaces the maximum, so a 1280x720 preview at quality 0.5 targets
			// 800x480.
			_videoWidth = (int)(MIN_WIDTH_OF_VIDEO + _videoQuality*(psize.width - MIN_WIDTH_OF_VIDEO));
			_videoHeight = (int)(MIN_HEIGHT_OF_VIDEO + _videoQuality*(psize.height - MIN_HEIGHT_OF_VIDEO));
			params.set("cam_mode",1);
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);  
			_camera.setParameters(params);  
			// set video size.
			_size = getBestPreviewSize(_videoWidth,_videoHeight,params);
			
			if (_camera != null) {
				if (App.getInstance().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					_camera.setDisplayOrientation(90);
				} else {
					_camera.setDisplayOrientation(0);
				}
				// The camera must be unlocked before MediaRecorder.setCamera so that the recorder
				// can use it.
				_camera.unlock();  
				
				mediarecorder.setCamera(_camera);
			}
		}

        mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// At the duration limit the recorder is stopped and released here, and the
				// activity finishes with RESULT_OK without the user tapping stop.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    mediarecorder.stop();
                    release();
                    
                    _activity.setResult(Activity.RESULT_OK);
                    _activity.finish();
                 }				
			}
		});
        
        // MediaRecorder needs this order: source, output format, encoder, then the other settings
        // before prepare; reordering these calls makes them throw IllegalStateException.
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        // In milliseconds; 5000 ends recording after 5 seconds.
        mediarecorder.setMaxDuration(_duration);
        mediarecorder.setOutputFile(_fileDest.getPath());
        
        if (_size != null) {
            mediarecorder.setVideoSize(_size.width, _size.height);
        }
        
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            // The hint matches the display orientation set on the camera: 90 in portrait and 0 in
            // landscape.
            if (App.getInstance().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                mediarecorder.setOrientationHint(90);
            } else {
                mediarecorder.setOrientationHint(0);
            }
        }
        
        // Frame rate and bit rate come from the device's high-quality profile, whatever size was
        // chosen.
        CamcorderProfile mCamProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mediarecorder.setVideoFrameRate(mCamProfile.videoFrameRate);
        mediarecorder.setVideoEncodingBitRate(mCamProfile.videoBitRate);
        
        if (_holder != null)
        	mediarecorder.setPreviewDisplay(_holder.getSurface());
	}
	
	/**
	 * Failures in prepare or start are handled here with a toast, a log entry, RESULT_CANCELED,
	 * finish and release, so only exceptions from init reach the caller.
	 */
	public void start() throws Exception{
		try {
			 mediarecorder.prepare();
			 mediarecorder.start();
		}catch(IllegalStateException e) {
			SysFacade.showToast("由于某种未知的原因，拍摄功能无法使用，请在后勤处上传日志文件，我们将尽快解决，谢谢！");
			LogHelper.log(e);
			_activity.setResult(Activity.RESULT_CANCELED);
			_activity.finish();
			this.release();
		}catch (IOException e) {
			SysFacade.showToast("由于某种未知的原因，拍摄功能无法使用，请在后勤处上传日志文件，我们将尽快解决，谢谢！");
			LogHelper.log(e);
			_activity.setResult(Activity.RESULT_CANCELED);
			_activity.finish();
			this.release();
		}
	}
	
	/**
	 * Returns true when there is no recorder or stop succeeds. The recorder is not released here;
	 * the caller's finish releases it.
	 */
	public boolean stop(){
		if (mediarecorder != null) {
			try {
				mediarecorder.stop();
			} catch (RuntimeException e) {
				// Nothing was recorded yet, so the file is unusable.
				LogHelper.log(e);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Nulling each field makes repeated calls do nothing; finish, onInfo, start failures and
	 * surfaceDestroyed can all reach this method.
	 */
	public void release(){
		if (mediarecorder != null) {
			mediarecorder.release(); 
			mediarecorder = null;
		}
		
		if (_camera != null) {
			_camera.release();
			_camera = null;
		}
		
		_holder = null;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		_holder = holder;		
	}
	
    /**
     * Uses supported video sizes from Honeycomb on and preview sizes before that. For a target of
     * 800x480 (384000), 640x480 differs by 76800 and 1280x720 by 537600, so 640x480 wins. A tie
     * keeps the earlier size, and a null or empty list returns null.
     */
    private Camera.Size getBestPreviewSize(int vwidth, int vheight, Camera.Parameters parameters) {
        Camera.Size bestsize = null;
        int targetArea = vwidth * vheight;

        List<Camera.Size> sizes = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            sizes = parameters.getSupportedVideoSizes();
        } else {
            sizes = parameters.getSupportedPreviewSizes();
        }

        // pick the size whose area is closest to the target area
        if (sizes != null) {
            int diff = targetArea;
            for (Camera.Size size : sizes) {
                if (bestsize == null) {
                    bestsize = size;
                    diff = Math.abs(bestsize.width * bestsize.height - targetArea);
                } else {
                    int area = size.width * size.height;
                    int newDiff = area - targetArea;
                    if (Math.abs(newDiff) < diff) {
                        bestsize = size;
                        diff = Math.abs(newDiff);
                    }
                }
            }
        }
        return bestsize;
    }
}
