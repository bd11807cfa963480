/*
 * Records several audio clips for a step. goTakeAudio launches the in-app capture activity with a
 * temp output file and recording settings, and handleIntent receives the result and passes the
 * temp file and the reported seconds to loadNewAudio. Clips of one second or less are rejected
 * with a dialog and deleted. Longer ones are renamed to a converted-file path, a background task
 * removes any leftover temp file, and the UI thread then appends the clip to the container.
 * Listeners report loading start, success and failure, and saveBundle and loadBundle carry the
 * pending temp file and the container across activity recreation.
 */
package com.baidu.addressugc.ui.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.handler.IIntentHandler;
import com.baidu.addressugc.ui.handler.container.MultiAudioContainer;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.audioCapture.CustomizedAudioCaptureActivity;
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

public class MultiAudioHandler implements IIntentHandler {

	/**
	 * Created in the constructor, so it is non-null for the handler's whole lifetime.
	 */
	private MultiAudioContainer _audioContainer;

	public MultiAudioContainer getAudioContainer() {
		return _audioContainer;
	}

	public MultiAudioHandler(IActivityResourceHost activity) {
		LogHelper.log(this, "[BUG]Init audio handler");
		_activity = activity;
		if (_audioContainer == null) {
			_audioContainer = new MultiAudioContainer();
		}
	}



	public static interface OnAudioLoadingFailedListener {
		public void onAudioLoadingFailed();
	}

	private OnAudioLoadingFailedListener _onAudioLoadingFailedListener;

	public void setOnAudioLoadingFailedListener(
			OnAudioLoadingFailedListener onAudioLoadingFailedListener) {
		_onAudioLoadingFailedListener = onAudioLoadingFailedListener;
	}

	public static interface OnAudioLoadingListener {
		public void onAudioLoading();
	}

	private OnAudioLoadingListener _onAudioLoadingListener;

	public void setOnAudioLoadingListener(
			OnAudioLoadingListener onAudioLoadingListener) {
		_onAudioLoadingListener = onAudioLoadingListener;
	}

	public static interface OnAudioLoadedListener {
		public void onAudioLoaded(File newFile);
	}

	private OnAudioLoadedListener _onAudioLoadedListener;

	public void setOnAudioLoadedListener(
			OnAudioLoadedListener onAudioLoadedListener) {
		_onAudioLoadedListener = onAudioLoadedListener;
	}

	private static final int ACTION_TAKE_AUDIO = 101;
	private IActivityResourceHost _activity;

	/**
	 * Path of the recording in progress. It is cleared once a clip is accepted and saved in the
	 * bundle, so a result that arrives after recreation can still find it.
	 */
	private File _tmpAudioFile;

	public static final String EXTRA_SAMPLE_RATE = "sample_rate";
	public static final String EXTRA_QUALITY = "quality";

	public static final int DEFAUTL_MAX_TIME = 0;
	public static final int DEFAUTL_MIN_TIME = 0;
	private int _maxTime = DEFAUTL_MAX_TIME;

	private int _sampleRate = -1;
	private double _quality = 1.0;

	public void setAudioMaxTime(int maxTime) {
		_maxTime = maxTime;
	}

	public void setSampleRate(int sampleRate) {
		_sampleRate = sampleRate;
	}

	public void setQuality(double quality) {
		_quality = quality;
	}

	public void goTakeAudio() {
		Intent i = new Intent();
		// Kept in the field because the result arrives later, in handleIntent, which needs this
		// path.
		_tmpAudioFile = FileManager.getTempAudioFile(_activity.getActivity());
		// Choose our own Activity to take audio.
		i.setClass(_activity.getActivity(),
				CustomizedAudioCaptureActivity.class);
		// If no temp file can be obtained, nothing is launched and no feedback is given.
		if (_tmpAudioFile != null) {
			i.putExtra(MediaStore.EXTRA_OUTPUT,
					_tmpAudioFile.getAbsolutePath());
			i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, _maxTime);
			i.putExtra(EXTRA_SAMPLE_RATE, _sampleRate);
			i.putExtra(EXTRA_QUALITY, _quality);
			int handlerId = getHandlerId();
			// The handler id, 101 by default, is the request code, and it comes back to
			// handleIntent as requestCode.
			_activity.getActivity().startActivityForResult(i, handlerId);
		}
	}

	/**
	 * Defaults to the audio action code; setHandlerId can replace it.
	 */
	protected int mHandlerId = ACTION_TAKE_AUDIO;

	private void loadNewAudio(final File tmpAudioFile, int time) {
		if (_onAudioLoadingListener != null) {
			_onAudioLoadingListener.onAudioLoading();
		}
		// The target path is obtained up front but is used only when the clip is accepted.
		final File convertedFile = FileManager
				.getTempConvertedAudioFile(_activity.getActivity());
		if (tmpAudioFile != null) {
			// The value is treated as seconds. For example, time 3 gives 3000 ms and is accepted,
			// while time 1 gives exactly 1000 and is rejected, as is 0 when the TIME extra is
			// missing.
			long duration = time * 1000;
			LogHelper.log("test", "音频时长：" + duration + "毫秒");
			//小于一秒，提示失败
			if (duration <= 1000) {
				DI.getInstance(IDialogBuilder.class)
						.init(_activity.getActivity())
						.setTitle("请注意")
						.setMessage(
								"您录制的音频时间过短，请确认录音功能没有被禁用并重试。" +
										"如果还是不行，可能是您的手机不支持我们所需音频格式，请换个手机继续做任务吧~")
						.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
				// The failure listener fires as soon as the dialog is shown, without waiting for
				// it to be dismissed.
				if (_onAudioLoadingFailedListener != null) {
					_onAudioLoadingFailedListener.onAudioLoadingFailed();
				}
				// The rejected recording is deleted so that it does not stay in temp storage.
				if (tmpAudioFile.exists()) {
					tmpAudioFile.delete();
				}
			} else {
				// The rename runs synchronously on the calling thread, before the background task
				// starts.
				IOHelper.rename(tmpAudioFile, convertedFile, true);

				DI.getInstance(com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI.class)
						.setHost(_activity)
						.setBackgroundRunnable(new IBackgroundRunnable() {

							@Override
							public ICallbackRunnable runOnBackgroundThread(
									IExecutionControl executionControl)
									throws Exception {
								// Delete the original audio file if it is still there.
								if (tmpAudioFile.exists()) {
									// If the rename left the source file in place, it is removed
									// here, off the UI thread.
									tmpAudioFile.delete();
								}
								return new ICallbackRunnable() {

									@Override
									public void runOnUIThread() throws Exception {
										// Reached only when the background step returns normally;
										// the clip is then added and the pending temp reference is
										// cleared.
										getAudioContainer().getAudioFiles().add(
												convertedFile);
										_tmpAudioFile = null;
										if (_onAudioLoadedListener != null) {
											_onAudioLoadedListener
													.onAudioLoaded(convertedFile);
										}
									}
								};
							}
						})
						.setWorkingMessage(
								SysFacade.getResourceManager().getString(
										R.string.audio_get_text))
						.setFailureMessage(
								"音频存储失败，请确认SD卡已经插好，"
										+ "关闭USB大容量存储模式并返回重试")
						.setOnFinishListener(new OnFinishListener() {
							@Override
							public void onFinish(int result)
							{
								// 1: the background work failed
								if (result == OnFinishListener.FINISH_STATE_FAIL
										&& _onAudioLoadingFailedListener != null)
								{
									_onAudioLoadingFailedListener.onAudioLoadingFailed();
								}
							}
						}).execute();
			}
		} else {
			// Reached only when no temp file is passed in; handleIntent never does this, because
			// it throws first.
			SysFacade.showToast("音频读取失败，"
					+ "请确认SD卡已经插好，"
					+ "关闭USB大容量存储模式并返回重试");
		}
	}

	public void deleteAudioFileAt(int index) {
		_audioContainer.deleteAudioFileAt(index);
	}

	/**
	 * Falls back to a detached empty list, so anything added to it reaches no container.
	 */
	public List<File> getAudioFiles() {
		if (_audioContainer != null) {
			return _audioContainer.getAudioFiles();
		} else {
			return new ArrayList<File>();
		}
	}

	/**
	 * A null bundle is still passed to the container; only the temp-file restore is skipped.
	 */
	public void loadBundle(Bundle inState) {
		_audioContainer.loadBundle(inState);
		if (inState != null) {
			_tmpAudioFile = (File) inState.getSerializable("tmpAudioFile");
		}
	}

	public void saveBundle(Bundle outState) {
		// File is Serializable, so the pending path survives recreation; null is stored when no
		// recording is pending.
		outState.putSerializable("tmpAudioFile", _tmpAudioFile);
		_audioContainer.saveBundle(outState);
	}

	@Override
	public void handleIntent(int requestCode, int resultCode, Intent intent) {
		// A successful result is processed whatever the request code, and the recorded length
		// comes from the integer TIME extra, which defaults to 0.
		if (resultCode == Activity.RESULT_OK) { // Audio OK
			int time = intent.getIntExtra("TIME", 0);
			if (_tmpAudioFile != null) {
				loadNewAudio(_tmpAudioFile, time);
			} else {
				// An OK result without a pending temp file is treated as an error and throws.
				throw new RuntimeException("tmpAudioFile is empty!");
			}
		} else if (requestCode == ACTION_TAKE_AUDIO) {
			if (_tmpAudioFile != null && _tmpAudioFile.exists()) {
				_tmpAudioFile.delete();
			}
		}
	}

	@Override
	public void setHandlerId(int handlerId) {
		mHandlerId = handlerId;

	}

	@Override
	public int getHandlerId() {
		return mHandlerId;
	}


}
