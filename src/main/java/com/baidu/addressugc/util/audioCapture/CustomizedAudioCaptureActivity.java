/*
 * Records audio into a file whose path the launching Intent supplies, showing elapsed time and
 * enforcing optional minimum and maximum durations. Recording starts in onResume and stops in
 * onPause. A Timer ticks about once a second and posts work to the main thread, which updates the
 * mm : ss label, keeps the done button disabled until the minimum is reached, and stops the
 * recorder once the maximum is hit. Done returns RESULT_OK with the tick count under "TIME";
 * cancel and back delete the file and return RESULT_CANCELED; retry deletes the file and starts
 * over. init, called from onCreate, must fill _fileDest, _quality and _sampleRate before onResume
 * calls startRecording.
 */
package com.baidu.addressugc.util.audioCapture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CustomizedAudioCaptureActivity extends Activity {

	/**
	 * Seconds from EXTRA_DURATION_LIMIT; reachMaxTime ignores it unless it is above 0, so the
	 * default 0 means no limit.
	 */
	private int _maxSeconds = 0;
	/**
	 * Seconds that must pass before Done is enabled; 0 enables it on the first tick.
	 */
	private int _minSeconds = 0;
	private Button _btnDone = null;
	private Button _btnRetry = null;
	private ImageButton _ibCancel = null;
	private WebView _contentView = null;
	private TextView _tvTimer;

	private ExtAudioRecorder _mRecorder = null;
	private Uri _fileDest;
	/**
	 * Any value other than exactly 1 passes true as the first argument to getInstanse.
	 */
	private double _quality = 1;
	private int _sampleRate = -1;
	private String _content = null;
	private Timer _timer = null;
	private TimerTask _task = null;
	/**
	 * Number of ticks since the last startTimerTask. Each tick displays the value and then
	 * increments it, so the first tick shows 00 : 00.
	 */
	private int _currentSeconds = 0;

	private void startRecording() {
		_mRecorder = ExtAudioRecorder.getInstanse(_quality != 1, _sampleRate);
		// getInstanse can return null; the activity then ends with RESULT_CANCELED.
		if (_mRecorder == null) {
			SysFacade.showToast("对不起，您的手机不支持我们需要的录音功能！");
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// Any exception from setOutputFile, prepare or start finishes the activity as
			// canceled.
			try {
				_mRecorder.setOutputFile(_fileDest.getPath());
				_mRecorder.prepare();
				_mRecorder.start();
				// The timer starts only after start() succeeds, so the counter begins with the
				// actual recording.
				startTimerTask();
			} catch (Exception e) {
				SysFacade.showToast("对不起，录音功能初始化出现错误，请重试！");
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	private void restartRecording() {
		// Stopping first cancels the old timer and recorder, so no stale tick runs after the file
		// is deleted and a new recorder and counter start.
		stopRecording();
		clearTmpFile();
		startRecording();
	}

	private void stopRecording() {
		// Repeated calls are harmless: the null checks and the reset of _mRecorder to null mean
		// the recorder is stopped once, even when onPause follows a stop at the maximum time.
		if (_task != null) {
			_task.cancel();
		}
		if (_timer != null) {
			_timer.cancel();
		}

		if (_mRecorder != null) {
			_mRecorder.stop();
			_mRecorder.release();
		}
		_mRecorder = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceStatus) {
		super.onCreate(savedInstanceStatus);

		setContentView(R.layout.v3_activity_take_audio);
		_btnDone = (Button) findViewById(R.id.btn_done);
		_btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping first freezes _currentSeconds. Ticks at 0.5, 1.5 and 2.5 s leave it at
				// 3, and 3 is returned as TIME.
				stopRecording();

				Intent intent = new Intent();
				intent.putExtra("TIME", _currentSeconds);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		_btnRetry = (Button) findViewById(R.id.btn_retry);
		_btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restartRecording();
			}
		});

		_ibCancel = (ImageButton) findViewById(R.id.ib_cancel);
		_ibCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopAndClear();
			}
		});

		_tvTimer = (TextView) findViewById(R.id.tv_timer);
		_contentView = (WebView) findViewById(R.id.btn_audio_content);

		init();
	}

	private void init() {
		// The caller must put a file path string under EXTRA_OUTPUT. It is wrapped in a file Uri,
		// and getPath later recovers the same path.
		String path = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
		_fileDest = Uri.fromFile(new File(path));

		_maxSeconds = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
		_minSeconds = getIntent().getIntExtra("min_time", 0);
		_sampleRate = getIntent().getIntExtra("sample_rate", -1);
		_quality = getIntent().getDoubleExtra("quality", 1);
		_content = getIntent().getStringExtra("content");
		// With no content the WebView is hidden; otherwise the HTML is rendered in a single
		// column.
		if (_content == null || _content.length() == 0) {
			_contentView.setVisibility(View.GONE);
		} else {
			_contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			_contentView.getSettings().setLoadWithOverviewMode(true);
			_contentView.loadData(_content, "text/html; charset=UTF-8", null);
		}
	}

	private void startTimerTask() {
		_currentSeconds = 0;
		// TimerTask.run executes on the Timer's own thread, so every view change and counter
		// update is posted through runOnUiThread.
		_task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// For example, 75 seconds gives minute 1 and second 15, shown as "01 :
						// 15".
						int minute = _currentSeconds / 60;
						int second = _currentSeconds % 60;

						String minuteString = minute < 10 ? "0" + minute : String.valueOf(minute);
						String secondString = second < 10 ? "0" + second : String.valueOf(second);
						_tvTimer.setText(minuteString + " : " + secondString);

						// With _minSeconds 5 and _currentSeconds 2, the button shows "(3s)", turns
						// gray and is disabled. From 5 on it turns green and is enabled.
						if (_minSeconds - _currentSeconds > 0) {
							_btnDone.setText("说完了(" + (_minSeconds - _currentSeconds) + "s)");
							_btnDone.setBackgroundColor(getResources().getColor(R.color.hang_up_gray));
							_btnDone.setEnabled(false);
						} else {
							_btnDone.setText("说完了");
							_btnDone.setBackgroundColor(getResources().getColor(R.color.hex_8fc31f_green));
							_btnDone.setEnabled(true);
						}

						// With _maxSeconds 60, the tick that shows 01 : 00 stops recording. That
						// runnable still increments the counter, but the cancelled timer schedules
						// no more ticks.
						if (reachMaxTime()) {
							stopRecording();
							SysFacade.showToast("录音时间已经达到上限");
						}

						_currentSeconds++;
					}
				});
			}
		};

		_timer = new Timer();
		// The first tick comes after 500 ms, then one every 1000 ms.
		_timer.schedule(_task, 500, 1000);
	}

	private boolean reachMaxTime() {
		return _maxSeconds > 0 && _currentSeconds >= _maxSeconds;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a new recorder for the same path and resets the counter to 0.
		startRecording();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRecording();
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the cancel button.
		stopAndClear();
	}

	private void stopAndClear() {
		stopRecording();
		clearTmpFile();
		setResult(RESULT_CANCELED);
		finish();
	}

	private void clearTmpFile() {
		// The file is deleted only if it exists; the result of delete is not checked.
		File file = new File(_fileDest.getPath());
		if (file.exists()) {
			file.delete();
		}
	}

}
