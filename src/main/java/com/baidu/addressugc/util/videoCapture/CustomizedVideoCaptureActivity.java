/*
 * Full-screen activity that records a short video to the output Uri given in the intent. It shows
 * a start button, a stop/cancel button, a countdown label and an optional prompt text. The
 * duration, quality and output Uri from the intent are passed to a VideoManager, and surface
 * callbacks hand the preview holder to that manager. Start sets _status to recording, initialises
 * and starts the recorder and runs the countdown. Stop/cancel sets the result and finishes; finish
 * releases the recorder.
 */
package com.baidu.addressugc.util.videoCapture;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.customized.CustomTextView;
import com.baidu.android.collection_common.util.LogHelper;

public class CustomizedVideoCaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Used when the intent has no EXTRA_VIDEO_QUALITY.
	 */
	private static double DEFAULT_QUALITY = 0.5;
	
	private SurfaceView surfaceview;
	private SurfaceHolder surfaceHolder;

	private VideoManager _videoManager;
	
	private Button _btnStart;
	private Button _btnStopOrCancel;
	private int _duration;
	private String _content;
	private TextView _tvTimer;
	private CustomTextView _contentView = null;
	private CountDownTimer _timer;
	/**
	 * Decides whether the stop/cancel button keeps the recording and whether surfaceDestroyed
	 * resets the UI.
	 */
	private int _status;
	private double _videoQuality;
	private Uri _fileDest;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.video_capture_activity);
        
        init();
    }
    
    private void init() {
    	_btnStart = (Button) findViewById(R.id.start);
        _btnStopOrCancel = (Button) findViewById(R.id.stop_or_cancel);
        _btnStart.setOnClickListener(new TestVideoListener());
        _btnStopOrCancel.setOnClickListener(new TestVideoListener());
        
        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        SurfaceHolder holder = surfaceview.getHolder();// 取得holder
        _tvTimer = (TextView) findViewById(R.id.tv_timer);
        _contentView = (CustomTextView) findViewById(R.id.btn_video_content);
        // Limits the prompt to a third of the display height, for example 640 px on a 1920 px tall
        // display.
        int maxHeight = getWindowManager().getDefaultDisplay().getHeight()/3;
        _contentView.setMaxHeight(maxHeight);
        
        holder.addCallback(this); // holder加入回调接口
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// setType
        
        // The extra is in seconds and is converted to milliseconds; the default of 5 becomes 5000.
        _duration = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 5) * 1000;
        _content = getIntent().getStringExtra("content");
        _tvTimer.setText(String.valueOf(_duration/1000));
        _videoQuality = getIntent().getDoubleExtra(MediaStore.EXTRA_VIDEO_QUALITY, DEFAULT_QUALITY);
        _fileDest = (Uri)getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        
        if (_content != null && _content.length() != 0) {
			_contentView.setText(_content);
		} else {
			_contentView.setVisibility(View.GONE);
		}
        
        // The surfaceHolder field is still null at this point; the real holder reaches the manager
        // later through surfaceCreated and surfaceChanged.
        _videoManager = new VideoManager(this, _videoQuality, _duration, _fileDest, surfaceHolder);
        
        /* CountDownTimer */
        _timer = new CountDownTimer(_duration, 1000) {
        	public void onTick(long millisUntilFinished) {
        		_tvTimer.setText(String.valueOf(millisUntilFinished/1000));
        	}
        	public void onFinish() {
        		_tvTimer.setText("0");
        	}
        };
        
        /* Update button state */
        _status = 0;
        updateButtons(_status);
    }
    
    // 0: ready, 1: recording
    private void updateButtons(int status) {
    	// Any unknown status falls back to the ready state.
    	switch(status) {
    	case 1:
    		_btnStart.setEnabled(false);
    		_btnStopOrCancel.setText("完成");
    		_btnStopOrCancel.setEnabled(true);
			break;
    		
    	case 0:
			_btnStart.setEnabled(true);
			_btnStopOrCancel.setEnabled(true);
			_btnStopOrCancel.setText("取消");
			break;
    	default:
    		_btnStart.setEnabled(true);
    		_btnStopOrCancel.setEnabled(true);
    		_btnStopOrCancel.setText("取消");
    		break;
    	}
    }
    
    @Override
	public void finish() {
		super.finish();
		
		// release is guarded by null checks, so the repeated finish calls from VideoManager and
		// this activity do no harm.
		_videoManager.release();
	}
    
    class TestVideoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v == _btnStart) {
				_status = 1;
				updateButtons(_status);
				try {
					// init opens the camera and configures the recorder, and start prepares and
					// starts it. An exception from init lands in the catch below, which releases
					// everything and finishes with RESULT_CANCELED.
					_videoManager.init();
					_videoManager.start();
				}catch(Exception e) {
					_videoManager.release();
					e.printStackTrace();
					SysFacade.showToast("非常抱歉，目前暂不支持您的手机型号，请关注后续更新!");
					LogHelper.log(e);
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
				// The countdown uses the same _duration as the recorder's max duration, so both
				// end at about the same time.
				_timer.start();
			}
			
			if (v == _btnStopOrCancel) {
				// Stopping while recording keeps the file and returns RESULT_OK, or RESULT_CANCELED
				// when nothing was recorded yet. Otherwise the user cancelled.
				if (_status == 1) {
					setResult(_videoManager.stop() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
					finish();
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
		}
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The holder is used only when init calls setPreviewDisplay, so it must arrive before
		// Start is tapped.
		_videoManager.setSurfaceHolder(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		_videoManager.setSurfaceHolder(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceview = null;
		surfaceHolder = null;
		
		// Losing the surface ends any recording. If one was running, the UI returns to ready with
		// the full countdown, and the next Start tap runs init again with a new recorder and
		// camera.
		_videoManager.release();
		if (_status == 1) {
			_timer.cancel();
			_status = 0;
			updateButtons(_status);
			_tvTimer.setText(String.valueOf(_duration/1000));
		}
	}
}
