/*
 * Extends the read-only thumbnail view into an editor where the user attaches photos, edits the
 * remark, then saves or submits the result. Photos live in a MultiPhotoHandler whose files feed
 * the thumbnail grid, and its loading callbacks disable and re-enable the save and submit buttons
 * while a photo loads. Save and submit follow the same path: the subclass collects and validates
 * its input, a background task hands it to the IUserInputWriter taken from the intent or saved
 * state, and the subclass is called back on the UI thread. Photo files are deleted when the
 * activity finishes.
 */
package com.baidu.addressugc.activity.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.editor.bizlogic.IUserInputWriter;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInput;
import com.baidu.addressugc.activity.editor.viewmodel.IViewData;
import com.baidu.addressugc.ui.handler.MultiPhotoHandler;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.model.UrlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractThumbnailEditActivity<T extends IViewData, TU extends IUserInput> extends
		AbstractThumbnailViewActivity<T> {
	/**
	 * Writer for the user's input. It is read from the launch intent in loadBundle or from saved
	 * state after recreation, and it may stay null, in which case saving and submitting write
	 * nothing.
	 */
	private IUserInputWriter<TU> _writer;
	/**
	 * Created with the activity itself so it can start the camera and receive results. Its state
	 * is saved and restored with the instance state.
	 */
	private MultiPhotoHandler _photoHandler = new MultiPhotoHandler(this);

	protected IUserInputWriter<TU> getTaskUserInputWriter() {
		return _writer;
	}

	protected Button _btnSave;
	protected Button _btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SysFacade.getStatisticsManager().logEvent(this,
				"EnterTaskEditActivity", "enter_acitivity");
	}

	/**
	 * Maps the handler's UrlFile list to plain files in the same order, so index i here matches
	 * thumbnail slot i.
	 */
	@Override
	protected List<File> getPhotoFiles() {
		List<File> files = new ArrayList<File>();
		for (UrlFile urlFile : _photoHandler.getPhotoFiles()) {
			files.add(urlFile.getFile());
		}
		return files;
	}

	@Override
	protected void loadBundle() {
		// The parent reads the data reader first, possibly starting an asynchronous load; the
		// writer is read afterwards and does not wait for that load.
		super.loadBundle();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_writer = (IUserInputWriter<TU>) bundle
					.getSerializable("userinputwriter");
		}
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		// button footer
		_titleController.configBackButton(
				null,
				SysFacade.getResourceManager().getDrawable(
						R.drawable.v2_i_back));
		_btnSave = _bottomBarController
				.configFootMinorButton(
						SysFacade.getResourceManager().getString(R.string.save),
						null, _btnSaveOnClickListener);
		_btnSubmit = _bottomBarController.configFootMajorButton(
				SysFacade.getResourceManager().getString(R.string.submit),
				null, _btnSubmitOnClickListener);

		// 以下为内容部分
		// 备注
		_etContent.setEnabled(true);

		// 图片
		for (ImageView iv : _photoViewList) {
			// Each thumbnail gets a long-press menu in addition to the tap handling the parent
			// sets up.
			registerForContextMenu(iv);
		}
		initPhotoHandler();
	}

	@Override
	public void onPostInit(Bundle savedInstanceState) {
		super.onPostInit(savedInstanceState);

		// Runs only on a fresh start with no photos and nothing loading. A restored state or a
		// photo already in flight means the camera was already opened once.
		if (willTakePhotoFirst() && savedInstanceState == null
				&& _photoHandler.getPhotoFiles().size() == 0
				&& !_photoHandler.isLoadingNewPhoto()) {
			// after rotating screen and retrieving from background, we should
			// not take photo again.
			onPhotoAdding();
		}
	}

	/**
	 * Subclasses return true to open the camera as soon as the screen is first shown.
	 */
	protected boolean willTakePhotoFirst() {
		return false;
	}

	@Override
	protected void onPhotoAdding() {
		_photoHandler.goTakePhoto();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Remembers which slot was pressed so onContextItemSelected can act on it. indexOf gives
		// -1 for a view not in the list, which removePhoto rejects. Example: with 2 photos,
		// long-pressing index 2 offers add (id 0) and index 1 offers delete (id 1).
		_clickedPhotoIndex = _photoViewList.indexOf(v);
		if (_clickedPhotoIndex >= _photoHandler.getPhotoFiles().size()) {
			menu.add(0, 0, 0, "添加图片");
		} else {
			menu.add(0, 1, 0, "删除图片");
		}
		// Item 2 (cancel) has no case in onContextItemSelected and falls through to return false,
		// so the menu just closes.
		menu.add(0, 2, 0, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			onPhotoAdding();
			return true;
		case 1:
			removePhoto(_clickedPhotoIndex);
			return true;
		}
		return false;
	}

	private void removePhoto(int photoIndex) {
		// Out-of-range indices are rejected here, and placeholder slots holding no photo are
		// rejected by the next check, so deletion only touches an existing photo.
		if (photoIndex < 0 || photoIndex >= getMaxPhotoCount()) {
			return;
		}

		if (photoIndex >= _photoHandler.getPhotoFiles().size()) {
			return;
		}

		// Later photos shift down one place, so refreshPhotos redraws every slot rather than only
		// the removed one.
		_photoHandler.deletePhotoFileAt(photoIndex);

		refreshPhotos();
	}

	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
		LogHelper.log(this, "onLoadInstanceState");
		super.onLoadInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Photos and the writer are restored together, because onPostInit skips loadBundle
			// when data was restored and the writer would otherwise stay unset.
			_photoHandler.loadBundle(savedInstanceState);
			_writer = (IUserInputWriter<TU>) savedInstanceState
					.getSerializable("userinputwriter");
		}
	}

	// 存储当前图片和数据
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Written before the parent call so the writer and photo list sit in the bundle alongside
		// the viewed data.
		savedInstanceState.putSerializable("userinputwriter", _writer);

		_photoHandler.saveBundle(savedInstanceState);

		super.onSaveInstanceState(savedInstanceState);
	}

	private void initPhotoHandler() {
		_photoHandler
				.setOnPhotoLoadingListener(new MultiPhotoHandler.OnPhotoLoadingListener() {
					@Override
					public void onPhotoLoading() {
						// Save and submit are blocked while a photo loads so input is not
						// collected from a half-loaded photo list.
						setOperationEnabled(false);
					}
				});

		_photoHandler.setOnPhotoLoadedListener(new MultiPhotoHandler.OnPhotoLoadedListener() {
			@Override
			public void onPhotoLoaded(File photoFile) {
				onNewPhotoLoaded(photoFile);
			}
		});

		_photoHandler
				.setOnPhotoLoadingFailedListener(new MultiPhotoHandler.OnPhotoLoadingFailedListener() {
					@Override
					public void onPhotoLoadingFailed() {
						setOperationEnabled(true);
					}
				});
	}

	/**
	 * Subclasses may override this to react to a new photo. Overrides should keep the refresh and
	 * the re-enable, or the buttons stay disabled.
	 */
	protected void onNewPhotoLoaded(File photoFile) {
		refreshPhotos();
		setOperationEnabled(true);
	}

	protected void setOperationEnabled(boolean enable) {
		_btnSubmit.setEnabled(enable);
		_btnSave.setEnabled(enable);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// 如果回调函数被调触发时, UI还没出来时会出错, 这里做一下特殊处理.
		super.onActivityResult(requestCode, resultCode, data);
		// After recreation the camera result can arrive before the layout exists, so handling
		// waits until initiation completes. Any error goes to the shared exception handler, and
		// the activity is closed when that handler finishes.
		this.registerToRunAfterInitiation(new Runnable() {
			@Override
			public void run() {
				try {
					_photoHandler.handleActivityResult(requestCode,
							resultCode, data);
				} catch (Exception e) {
					DI.getInstance(IExceptionHandlerWithUI.class)
							.handleException(
									e,
									AbstractThumbnailEditActivity.this,
									null,
									new OnFinishListener() {

										@Override
										public void onFinish(int reason) {
											AbstractThumbnailEditActivity.this
													.finish();
										}
									});
				}

			}
		});
	}

	/**
	 * A validation failure only logs an event; any feedback to the user must come from
	 * validateInput itself.
	 */
	protected void saveTask() {
		TU userInput = collectUserInput();

		if (validateInput(userInput)) {
			SysFacade.getStatisticsManager().logEvent(this,
					"SaveTaskValidatePass", "pass");

			doSaving(userInput);
		} else {
			SysFacade.getStatisticsManager().logEvent(this,
					"SaveTaskValidateFail", "fail");
		}
	}

	protected abstract boolean validateInput(TU userInput);

	protected abstract TU collectUserInput();

	/**
	 * Buttons are disabled before the task starts and re-enabled in onFinish for every outcome, so
	 * a second tap cannot start a parallel save.
	 */
	protected void doSaving(final TU userInput) {
		this.setOperationEnabled(false);
		DI.getInstance(IEasyAsyncTaskWithUI.class)
				.setHost(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {
					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl executionControl) throws Exception {
						// Runs off the UI thread. The onTaskSaved callback is created only after
						// this returns, so it is never reached if this throws.
						AbstractThumbnailEditActivity.this.onTaskSaving(
								userInput, executionControl);
						return new ICallbackRunnable() {
							@Override
							public void runOnUIThread() throws Exception {
								AbstractThumbnailEditActivity.this
										.onTaskSaved();
							}
						};
					}
				})
				.setWorkingMessage(
						SysFacade.getResourceManager().getString(R.string.saving))
				.setOnFinishListener(new OnFinishListener() {

					@Override
					public void onFinish(int reason) {
						AbstractThumbnailEditActivity.this
								.setOperationEnabled(true);
						// 1: failed, 0: succeeded, 2: canceled
						if (reason == OnFinishListener.FINISH_STATE_FAIL) {
							SysFacade.getStatisticsManager().logEvent(
									AbstractThumbnailEditActivity.this,
									"SaveTaskFail", "fail");
						} else if (reason == OnFinishListener.FINISH_STATE_SUCCESS) {
							SysFacade.getStatisticsManager().logEvent(
									AbstractThumbnailEditActivity.this,
									"SaveTaskSuccess", "success");
						} else if (reason == OnFinishListener.FINISH_STATE_CANCEL) {
							SysFacade.getStatisticsManager().logEvent(
									AbstractThumbnailEditActivity.this,
									"SaveTaskCancel", "cancel");
						}
					}
				}).execute();
	}

	/**
	 * With no writer nothing is stored, yet onTaskSaved is still called.
	 */
	protected void onTaskSaving(TU userInput,
			IExecutionControl executionControl) {
		if (this.getTaskUserInputWriter() != null) {
			this.getTaskUserInputWriter().saveUserInput(this, userInput,
					executionControl);
		}
	}

	protected abstract void onTaskSaved();

	/**
	 * Same flow as saveTask but ends in doSubmitting and logs the submit events.
	 */
	protected void submitTask() {
		TU userInput = collectUserInput();

		if (validateInput(userInput)) {
			SysFacade.getStatisticsManager().logEvent(this,
					"SubmitTaskValidatePass", "pass");

			doSubmitting(userInput);
		} else {
			SysFacade.getStatisticsManager().logEvent(this,
					"SubmitTaskValidateFail", "fail");
		}
	}

	protected void doSubmitting(final TU userInput) {
		this.setOperationEnabled(false);
		DI.getInstance(IEasyAsyncTaskWithUI.class)
				.setHost(this)
				.setBackgroundRunnable(new IBackgroundRunnable() {
					@Override
					public ICallbackRunnable runOnBackgroundThread(
							IExecutionControl executionControl) throws Exception {
						AbstractThumbnailEditActivity.this.onTaskSubmitting(
								userInput, executionControl);
						return new ICallbackRunnable() {

							@Override
							public void runOnUIThread() throws Exception {
								AbstractThumbnailEditActivity.this
										.onTaskSubmitted();
							}
						};
					}
				})
				.setWorkingMessage(
						SysFacade.getResourceManager().getString(
								R.string.uploading))
				.setOnFinishListener(new OnFinishListener() {

					@Override
					public void onFinish(int reason) {
						AbstractThumbnailEditActivity.this
								.setOperationEnabled(true);
						// 1: failed, 0: succeeded, 2: canceled
						if (reason == OnFinishListener.FINISH_STATE_FAIL) {
							SysFacade.getStatisticsManager().logEvent(
									AbstractThumbnailEditActivity.this,
									"SubmitTaskFail", "fail");
						} else if (reason == OnFinishListener.FINISH_STATE_SUCCESS) {
							SysFacade.getStatisticsManager().logEvent(
									AbstractThumbnailEditActivity.this,
									"SubmitTaskSuccess",
									"success");
						} else if (reason == OnFinishListener.FINISH_STATE_CANCEL) {
							SysFacade.getStatisticsManager().logEvent(
									AbstractThumbnailEditActivity.this,
									"SubmitTaskCancel", "cancel");
						}
					}
				}).execute();
	}

	/**
	 * Mirrors onTaskSaving but calls submitUserInput. A null writer means nothing is submitted,
	 * but onTaskSubmitted still runs.
	 */
	protected void onTaskSubmitting(TU userInput,
			IExecutionControl executionControl) {
		if (this.getTaskUserInputWriter() != null) {
			this.getTaskUserInputWriter().submitUserInput(this, userInput,
					executionControl);
		}
	}

	protected abstract void onTaskSubmitted();

	@Override
	public void finish() {
		// Photo files are removed before the parent's finish, which disposes the viewed data, so
		// leaving the editor by any route drops the photos taken.
		_photoHandler.deletePhotoFiles();
		super.finish();
	}

	private View.OnClickListener _btnSaveOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(
					AbstractThumbnailEditActivity.this,
					"BtnSaveTask", "click");
			saveTask();
		}
	};

	private View.OnClickListener _btnSubmitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(
					AbstractThumbnailEditActivity.this,
					"BtnSubmitTask", "click");
			submitTask();
		}
	};
}
