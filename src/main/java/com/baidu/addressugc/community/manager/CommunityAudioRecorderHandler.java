/*
 * Records audio into one temporary file and plays it back, updating a button with the elapsed
 * seconds. startRecording obtains an ExtAudioRecorder, writes to the temp file and starts a Timer.
 * The Timer's ticks run on the UI thread, count seconds and stop recording once the limit is
 * passed. stopRecording cancels the timer and releases the recorder, and restartRecording and
 * stopAndClear also delete the file. Playback reads the same file, with a flag telling a paused
 * player apart from a fresh start.
 */
package com.baidu.addressugc.community.manager;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.audioCapture.ExtAudioRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音辅助类
 * 
 */
public class CommunityAudioRecorderHandler {
	private final static int DEFAULT_MAX_TIME = 60;
	private int _maxSeconds;// sec,  _maxSeconds<=0时, 无限制
	private double _quality = 1.0d;

	private int _sampleRate = -1;
	private ExtAudioRecorder _mRecorder;
	private Timer _timer = null;
	private TimerTask _task = null;
	private Fragment _mFragment=null;
	private Activity _mActivity=null;
	private Button _tvRecordCount=null;
    private int _currentSeconds;

    private Uri _fileDest;
    private String _filePath;

    // audio player
    private MediaPlayer _mPlayer = null;
    private boolean _mPlayerSuspended = false;

	/**
	 * The fragment must already be attached, because its activity is captured here and later used
	 * to post timer ticks to the UI thread. The temp file path stays fixed for the handler's
	 * lifetime and is shared by recording and playback.
	 */
	public CommunityAudioRecorderHandler(Fragment fragment,Button tvRecordCount) {
        this._maxSeconds = DEFAULT_MAX_TIME;
        this._mFragment = fragment;
		this._mActivity=this._mFragment.getActivity();
        this._tvRecordCount=tvRecordCount;

        _filePath = FileManager.getTempAudioFile(this._mActivity).getAbsolutePath();
        _fileDest = Uri.fromFile(new File(_filePath));
	}

	public boolean startRecording() {
        String errMsg = null;
        // With the fields as initialised, the first argument is false and the sample rate is -1.
        _mRecorder = ExtAudioRecorder.getInstanse(_quality != 1.0d,
                _sampleRate);
        if (_mRecorder == null) {
            errMsg = "对不起，您的手机不支持我们需要的录音功能！ ";
            SysFacade.showToast(errMsg);
            return false;
        }
        try {
            _mRecorder.setOutputFile(_fileDest.getPath());
            _mRecorder.prepare();
            _mRecorder.start();
            this.startTimerTask();
            return true;
        } catch (Exception exp) {
            // Any failure during setup shows a toast and returns false; the timer only starts
            // after start() succeeded.
            errMsg = "对不起， 录音功能初始化出现错误，请重试！";
            SysFacade.showToast(errMsg);
            return false;
        }
	}

	public void stopRecording() {
        if (this._task != null) {
            this._task.cancel();
        }
        if (this._timer != null) {
            this._timer.cancel();
        }
        if (this._mRecorder != null) {
            _mRecorder.stop();
            _mRecorder.release();
        }
        // Cleared so that a repeated call skips stop and release.
        _mRecorder = null;
    }

	/**
	 * 删除录音, 重新录制
	 * 
	 * @return
	 */
	public boolean restartRecording() {
		boolean result = true;
		stopRecording();
        // The old file is deleted before recording again, so a failed restart leaves no file
        // behind.
        clearTmpFile();
		result = startRecording();
		return result;
	}

	public void stopAndClear() {
        stopRecording();
        clearTmpFile();
    }

	public void startTimerTask() {
		this._currentSeconds = 0;

		this._task = new TimerTask() {
			@Override
			public void run() {

				_mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The label shows the counter plus one, so the first tick shows 1s.
						_tvRecordCount.setText(_currentSeconds + 1 + "s    停止录音");
							// With the 60 second limit, the tick where the counter is 61 shows 62s
							// and stops recording; the counter is still incremented afterwards.
							if (reachMaxTime()) {
							stopRecording();
							SysFacade.showToast("录音时间已经达到上限");
						}
                            _currentSeconds++;

					}
				});

			}

		};

		this._timer = new Timer();
		// The first tick comes after 500 ms, then one per second.
		this._timer.schedule(_task, 500, 1000);

	}

    private void clearTmpFile() {
        File file = new File(this._fileDest.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean reachMaxTime() {
        // A limit of zero or less never stops recording.
        return _maxSeconds > 0 && this._currentSeconds > _maxSeconds;
    }

	public int getCurrentSeconds() {
		return this._currentSeconds;
	}

	public void startPlaying() {
		// After suspendPlaying, resumes the existing player instead of reopening the file.
		if (_mPlayerSuspended) {
			// resume suspended playback
			if (_mPlayer != null && !_mPlayer.isPlaying()) {
				_mPlayer.start();
			}
			_mPlayerSuspended = false;
		} else {
			// does not play before
			this._mPlayer = new MediaPlayer();
			try {
				this._mPlayer
						.setDataSource(this._fileDest.getPath());
				this._mPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Releasing on completion means the next startPlaying opens the
								// file from the start.
								stopPlaying();
							}
						});
				this._mPlayer.prepare();
				this._mPlayer.start();
			} catch (Exception e) {
				SysFacade.showToast("对不起， 无法播放！");
			}
		}
	}

	public void stopPlaying() {
		if (this._mPlayer != null) {
			this._mPlayer.release();
			this._mPlayer = null;
		}
		_mPlayerSuspended = false;
	}

    public boolean isPlaying(){
        if(this._mPlayer!=null){
            return this._mPlayer.isPlaying();
        }
        return false;
    }

	public void suspendPlaying() {
		if (this._mPlayer != null && this._mPlayer.isPlaying()) {
			this._mPlayer.pause();
		}
		// Set even when nothing was playing, so the next startPlaying takes the resume branch.
		_mPlayerSuspended = true;
	}

    public String getRecordFilePath(){
        return this._filePath ;
    }
}
