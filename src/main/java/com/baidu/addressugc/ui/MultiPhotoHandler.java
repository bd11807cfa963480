/*
 * Takes photos through the camera app and adds compressed copies to the inherited photo list.
 * goTakePhoto makes a temp file and launches the capture. The host activity must pass its
 * onActivityResult to handleActivityResult, which on success calls loadNewPhoto. That method
 * compresses the temp file into a new file in the background, deletes the temp file, then on the
 * UI thread adds the new file and notifies listeners. _tmpPhotoFile is shared state across these
 * steps and is saved in the Bundle, so a capture in progress survives activity recreation.
 */
package com.baidu.addressugc.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;

/**
 * 用于添加多张照片的工具类
 * 
 */
public class MultiPhotoHandler extends MultiPhotoContainer {

	public interface OnPhotoLoadingListener {
		void onPhotoLoading();
	}

	public interface OnPhotoLoadingFailedListener {
		void onPhotoLoadingFailed();
	}

	public interface OnPhotoLoadedListener {
		void onPhotoLoaded(File photoFile);
	}

	/**
	 * Request code that handleActivityResult matches to pick out camera results.
	 */
	private final static int ACTION_TAKE_PHOTO = 100;

	/**
	 * Set by goTakePhoto and cleared only after a compressed copy has been added; while set,
	 * isLoadingNewPhoto reports true.
	 */
	private File _tmpPhotoFile;
	private IActivityResourceHost _activity = null;

	private OnPhotoLoadingListener _onPhotoLoadingListener;
	private OnPhotoLoadedListener _onPhotoLoadedListener;
	private OnPhotoLoadingFailedListener _onPhotoLoadingFailedListener;

	public void setOnPhotoLoadingListener(OnPhotoLoadingListener listener) {
		_onPhotoLoadingListener = listener;
	}

	public void setOnPhotoLoadedListener(OnPhotoLoadedListener listener) {
		_onPhotoLoadedListener = listener;
	}

	public void setOnPhotoLoadingFailedListener(
			OnPhotoLoadingFailedListener listener) {
		_onPhotoLoadingFailedListener = listener;
	}

	public MultiPhotoHandler(IActivityResourceHost activity) {
		this._activity = activity;
	}

	public boolean isLoadingNewPhoto() {
		return _tmpPhotoFile != null;
	}

	/**
	 * Restores the parent's photo list first, then the pending capture file saved under
	 * "tmpPhotoFile".
	 */
	public void loadBundle(Bundle savedInstanceState) {
		super.loadBundle(savedInstanceState);
		if (savedInstanceState != null) {
			_tmpPhotoFile = (File) savedInstanceState
					.getSerializable("tmpPhotoFile");
		}
	}

	public void saveBundle(Bundle outState) {
		outState.putSerializable("tmpPhotoFile", _tmpPhotoFile);
		super.saveBundle(outState);
	}

	public void goTakePhoto() {
		Intent takePictureFromCameraIntent = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// When no temp file can be made, the field becomes null and no camera activity is started.
		_tmpPhotoFile = FileManager.getTempPhotoFile(_activity.getActivity());
		if (_tmpPhotoFile != null) {
			// The camera app writes the full image to this file rather than returning it in the
			// result Intent.
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(_tmpPhotoFile));
			_activity.getActivity().startActivityForResult(
					takePictureFromCameraIntent, ACTION_TAKE_PHOTO);
		}
	}

	/**
	 * Fires the loading listener at once; loaded or failed listeners fire later from the async
	 * task, or not at all if no output file is available.
	 */
	private void loadNewPhoto(final File tmpPhotoFile) {
		if (_onPhotoLoadingListener != null)
			_onPhotoLoadingListener.onPhotoLoading();

		final File convertedFile = FileManager
				.getTempConvertedPhotoFile(_activity.getActivity());
		if (convertedFile != null) {
			DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(_activity)
					.setBackgroundRunnable(new IBackgroundRunnable() {

				@Override
				public ICallbackRunnable runOnBackgroundThread(
						IExecutionControl control) throws Exception {
					// Compression runs off the UI thread, and the uncompressed capture is deleted
					// once it is done.
					ImageUtil.compressImage(tmpPhotoFile, convertedFile);
					if (tmpPhotoFile.exists()) {
						tmpPhotoFile.delete();
					}

					return new ICallbackRunnable() {

						@Override
						public void runOnUIThread() throws Exception {
							// Runs on the UI thread, so the list is changed and the pending file
							// cleared there, after the background work has succeeded.
							getPhotoFiles().add(convertedFile);
							_tmpPhotoFile = null;
							if (_onPhotoLoadedListener != null)
								_onPhotoLoadedListener
								.onPhotoLoaded(convertedFile);
						}
					};
				}
			}).setWorkingMessage(
					SysFacade.getResourceManager().getString(
							R.string.photo_get_text)).setFailureMessage(
									"照片压缩失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试").setOnFinishListener(new OnFinishListener() {

										@Override
										public void onFinish(int finishState) {
											// Only a finish state of FINISH_STATE_FAIL reaches the
											// failure listener; other states are ignored here.
											if (finishState == OnFinishListener.FINISH_STATE_FAIL && _onPhotoLoadingFailedListener != null)
												_onPhotoLoadingFailedListener
												.onPhotoLoadingFailed();
										}
									}).execute();
		} else {
			// No async task runs on this path, so only the toast reports the problem.
			SysFacade.showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data){

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACTION_TAKE_PHOTO:
			{
				LogHelper.log(this, "Back from TAKE_PHOTO");
				// A camera result with no pending file is treated as a broken state and throws.
				if (_tmpPhotoFile == null)
					throw new RuntimeException("tmpPhotoFile is empty!");

				loadNewPhoto(_tmpPhotoFile);
			}
			break;
			}
		} else {
			switch (requestCode) {
			case ACTION_TAKE_PHOTO:
			{
				// On cancel or failure, the partial capture file is removed from disk.
				if (_tmpPhotoFile != null && _tmpPhotoFile.exists()) {
					_tmpPhotoFile.delete();
				}
			}
			break;
			}
		}
	}

}
