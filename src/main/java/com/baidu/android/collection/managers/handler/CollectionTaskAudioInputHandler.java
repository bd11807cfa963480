/*
 * Runs an audio-recording question on a task page, using the buttons supplied through the input
 * view's tag as slots that each show a recorded clip, the record button, or nothing. Tapping the
 * slot after the last clip opens the capture activity. handleIntent receives the result and
 * renames and checks the file, then prechecks it in the background, adds it to the file container,
 * redraws the slots and starts uploads. Tapping a filled slot plays or stops it through
 * onFileOperation and CollectionMediaPlayer, whose callbacks into AudioOperationHandler run the
 * elapsed-time timer and the animation. init must run first because it builds the container, the
 * upload manager and the button list.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.AbstractCollectionTaskActivity;
import com.baidu.android.collection.activity.CollectionCustomizedAudioCaptureActivity;
import com.baidu.android.collection.managers.CollectionFileManager;
import com.baidu.android.collection.managers.CollectionFileUploadManager;
import com.baidu.android.collection.managers.handler.callback.IFileOperationHandler;
import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;
import com.baidu.android.collection.model.CollectionMultiFileContainer;
import com.baidu.android.collection.model.MediaViewHolder;
import com.baidu.android.collection.model.MenuItem;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionFileEditSelectBuilder;
import com.baidu.android.collection.ui.view.widget.CollectionMediaPlayer;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IHaveActivity;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音输入框
 */
public class CollectionTaskAudioInputHandler extends AbstractCollectionFileTaskInputHandler implements IHaveActivity,
		IFileOperationListener {

	/**
	 * handleIntent deletes the temporary recording after a non-OK result only when the returned
	 * view id equals this value.
	 */
	private static final int ACTION_TAKE_AUDIO = 101;
	private Activity mActivity;

	private int mMinCount;
	private int mMaxCount;
	private int mMaxTime = DEFAUTL_MAX_TIME;
	private int mMinTime = DEFAUTL_MIN_TIME;
	/**
	 * Sample rate in Hz taken from rateMap, or -1 when the question gives none or an unknown
	 * value; it is passed to the capture activity unchanged.
	 */
	private int mSampleRate = -1;
	private double mQuality = 1.0;
	private File mTmpAudioFile;
	/**
	 * Slot that was last long-pressed; case 0 of onFileOperation deletes the clip at this index.
	 */
	private int clickedAudioIndex = -1;
	/**
	 * Slot whose clip is playing or was last played, or -1 before the first tap; the timer, the
	 * animation and case 1 of onFileOperation all index with it. removeAudio moves it down when an
	 * earlier clip is deleted, so it keeps pointing at the same clip.
	 */
	private int palyAudioIndex = -1;

	/**
	 * Blocks starting a second clip; playAudio sets it, while stopAudio and the stop callback
	 * (case 3) clear it.
	 */
	private boolean isAudioPlaying = false;

	/**
	 * Buttons in holder order: position i shows file i of the container, and the position equal to
	 * the file count shows the record button.
	 */
	private List<Button> mAudioViewList;

	private CollectionMediaPlayer mMediaPlayer;

	private String mAudioContent;

	/**
	 * Seconds shown on the playing slot, incremented once per timer tick on the UI thread.
	 */
	private int mSecond;
	private TimerTask mTask;
	private Timer mTimer;

	public static final String AUDIO_BTN_TAG = "audio_btn";

	public static final String EXTRA_MIN_TIME = "min_time";
	public static final String EXTRA_QUALITY = "quality";
	public static final String EXTRA_SAMPLE_RATE = "sample_rate";
	public static final int DEFAUTL_MAX_TIME = 0;
	public static final int DEFAUTL_MIN_TIME = 0;

	/**
	 * Maps the sample-rate text of a question to Hz, for example "16k" to 16000.
	 */
	private static HashMap<String, Integer> rateMap;
	private AudioOperationHandler audioOperationHandler;
	public static final String EXTRA_CONTENT = "content";
	/**
	 * Number of buttons received from the holders; refreshView uses it as the upper bound when it
	 * adds the record button and hides slots.
	 */
	private int mAudioViewCount;
	public static final String EXTRA_WAIT_TIMES = "wait_times";
	public static final int DEFAULT_WAIT_TIME = 0;
	private int waitTimes = 0;

	static {
		rateMap = new HashMap<String, Integer>();
		rateMap.put("8k", 8000);
		rateMap.put("16k", 16000);
		rateMap.put("32k", 32000);
		rateMap.put("48k", 48000);
	}

	/**
	 * Receives codes from the media player: 3 ends playback, 2 pauses the counter, 5 adds a single
	 * tick, and 4 starts counting from zero.
	 */
	public class AudioOperationHandler implements IFileOperationHandler {

		@Override
		public void handleOperation(int operationCode) {

			switch (operationCode) {
			case 3:
				if (mTimer != null) {
					mTimer.cancel();
				}

				// Replaces the running counter with the full length of the clip measured from its
				// file.
				mAudioViewList.get(palyAudioIndex).setText(
						AudioUtil.getDurationToDisplay(AudioUtil.getDuration(getAudioFiles().get(palyAudioIndex).getKey()), true));

				// Index 1 of getCompoundDrawables is the top drawable that displayThumb set; it is
				// cast to AnimationDrawable, and frame 0 is selected so the icon stops in its
				// resting look.
				AnimationDrawable animDrawable = (AnimationDrawable) mAudioViewList.get(palyAudioIndex)
						.getCompoundDrawables()[1];
				animDrawable.stop();
				animDrawable.selectDrawable(0);
				isAudioPlaying = false;
				break;

			case 2:
				if (mTask != null) {
					mTask.cancel();
				}
				break;

			case 5:
				if (mTask != null) {
					// Calls run directly instead of through the timer, so exactly one tick is
					// posted to the UI thread and nothing new is scheduled.
					mTask.run();
				}
				break;

			case 4:
				startTimerTask();
				break;
			}

		}
	};

	/**
	 * Resets the counter, shows "00 : 00" and schedules a tick every second, starting one second
	 * from now; after three ticks the slot shows getDurationToDisplay(3, false).
	 */
	private void startTimerTask() {
		mSecond = 0;
		mTask = new TimerTask() {
			@Override
			public void run() {

				// Timer tasks run on the timer's own thread, so the counter and the button text
				// are changed only through runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSecond++;
						mAudioViewList.get(palyAudioIndex).setText(
								AudioUtil.getDurationToDisplay(mSecond, false));
					}
				});
			}
		};

		mAudioViewList.get(palyAudioIndex).setText("00 : 00");
		mTimer = new Timer();
		mTimer.schedule(mTask, 1000, 1000);
	}

	private View.OnClickListener mImageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Fast repeated taps are ignored, with a toast, so one tap cannot trigger both play
			// and stop.
			if (AbstractCollectionTaskInputHandler.isFastDoubleClick()) {
				SysFacade.showToast("按钮点击太快啦");
				return;
			}

			// An index at or past the file count means the record slot, which opens the capture
			// activity.
			int index = mAudioViewList.indexOf((Button) v);
			if (index < getContainer().getFiles().size()) {
				if (!validateIndex(index)) {
					return;
				}

				// Sets a starting value the first time so that the playing check below compares
				// against a real slot.
				if (palyAudioIndex == -1) {
					palyAudioIndex = index;
				}

				// 正在播放
				if (isAudioPlaying) {
					// Only the clip that is playing can be stopped by tapping; tapping another
					// clip shows a toast.
					if (palyAudioIndex == index) {// 播放的是本音频
						stopAudio();
					} else {
						// 发现有其他音频在播放
						SysFacade.showToast("其他语音播放中，请先停止其他语音播放～");
					}
				} else {
					// 没有播放过 直接播放
					Entry<File, Map<String, String>> entry = getContainer().getFiles().get(index);
					// Clips that failed the precheck are not played; the reason stored with the
					// file is shown instead.
					if (CollectionMultiFileContainer.fileIsValid(entry)) {
						palyAudioIndex = index;
						playAudio();
					} else {
						String reason = CollectionMultiFileContainer.getFileReason(entry);
						showFailMsgDialog(reason);
					}
				}
			} else {
				goTakeAudio();
			}
		}

	};

	/**
	 * Long-pressing a filled slot that is not playing saves its index and opens a one-item delete
	 * menu with this handler as listener. The deletion itself happens in case 0 of
	 * onFileOperation.
	 */
	private View.OnLongClickListener mBtnOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int index = mAudioViewList.indexOf((Button) v);
			if (index < getContainer().getFiles().size()) {

				// 播放中的 不能长按删除
				if (isAudioPlaying && palyAudioIndex == index) {
					SysFacade.showToast("正在播放该语音，请稍后操作～");
					return true;
				} else {
					clickedAudioIndex = index;
					File file = getContainer().getFiles().get(clickedAudioIndex).getKey();
					// Slots whose entry has no file open no menu, but the press is still consumed.
					if (file == null) {
						return true;
					}
					List<IListItemData> items = new ArrayList<IListItemData>();
					items.add(new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_delete_audio)));

					new CollectionFileEditSelectBuilder().init(activity,
							CollectionTaskAudioInputHandler.this).showDialog(items);
				}
			} else {
				return true;
			}

			return true;
		}
	};

	public CollectionTaskAudioInputHandler() {

	}

	@Override
	public ICollectionTaskInputHandler init(Activity activity, View inputView, int layoutId,
			CollectionQuestion contentModel) {
		super.init(activity, inputView, layoutId, contentModel);
		mActivity = activity;

		setRequired(contentModel.getIsRequired());
		setMinCount(contentModel.getNumMin());
		setMaxCount(contentModel.getNumMax());
		setSampleRate(contentModel.getSampleRate());
		// Quality is always set to 1.0 here; the question's own fields do not change it.
		setQuality("1");
		// Numbers from the question are turned into text and parsed again by the setters, which
		// map null or empty text to 0.
		setMaxTime(String.valueOf(contentModel.getTimeMax()));
		setMinTime(String.valueOf(contentModel.getTimeMin()));
		setWaitTime(String.valueOf(contentModel.getWaitTime()));

		preCheckDataList = contentModel.getPreCheckData();
		filePreCheckFlag = contentModel.getFilePreCheck();

		mAudioContent = CommonUtil.matchUrlPatten(contentModel.getContent());

		// The activity must be an AbstractCollectionTaskActivity; any other activity makes these
		// casts throw ClassCastException.
		taskId = ((AbstractCollectionTaskActivity) activity).getCollectionTaskId();
		pageId = ((AbstractCollectionTaskActivity) activity).getCollectionPageId();
		pageReceiveId = ((AbstractCollectionTaskActivity) activity).getCollectionPageReceiveId();
		isUploadMode = ((AbstractCollectionTaskActivity) activity).isUploadMode();

		// An existing container is kept, so files added before survive a second init; the upload
		// manager is bound to this same container instance.
		if (mFileContainer == null) {
			mFileContainer = new CollectionMultiFileContainer();
		}

		if (mFileUploadManager == null) {
			mFileUploadManager = new CollectionFileUploadManager(mFileContainer);
		}

		// The button list is rebuilt on every init from the holders stored in the input view's
		// tag; a null tag leaves it empty.
		mAudioViewList = new ArrayList<Button>();
		@SuppressWarnings("unchecked")
		List<MediaViewHolder> holders = (List<MediaViewHolder>) inputView.getTag();
		addAudioViews(holders);

		return this;
	}

	/**
	 * Appends each holder's button, tags it and attaches both listeners; null holders leave the
	 * count and the list unchanged.
	 */
	public void addAudioViews(List<MediaViewHolder> holders) {
		if (holders != null) {
			mAudioViewCount = holders.size();
			for (MediaViewHolder holder : holders) {
				Button view = (Button) holder.getButtonView();
				view.setTag(AUDIO_BTN_TAG);

				view.setOnClickListener(mImageOnClickListener);
				view.setOnLongClickListener(mBtnOnLongClickListener);

				mAudioViewList.add(view);
			}
		}
	}

	public void goTakeAudio() {
		Intent intent = new Intent();
		// A new timestamped file receives each recording; when none can be created the capture
		// activity is not started at all.
		mTmpAudioFile = CollectionFileManager.getTempAudioFileWithTimeStamp(mActivity);
		intent.setClass(mActivity, CollectionCustomizedAudioCaptureActivity.class);
		if (mTmpAudioFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mTmpAudioFile.getAbsolutePath());
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mMaxTime);
			intent.putExtra(EXTRA_SAMPLE_RATE, mSampleRate);
			intent.putExtra(EXTRA_QUALITY, mQuality);
			intent.putExtra(EXTRA_CONTENT, mAudioContent);
			intent.putExtra(EXTRA_MIN_TIME, mMinTime);
			intent.putExtra(EXTRA_WAIT_TIMES, waitTimes);
			// mViewId is the request code, so the result comes back to handleIntent with this
			// view's id.
			mActivity.startActivityForResult(intent, mViewId);

		}
	}

	// =======================================工具
	// 方法======================================================

	public void deleteAudioFileAt(int index) {
		getContainer().deleteAudioFileAt(index);
	}

	/**
	 * Creates the container on demand, so callers that run before init still get a file list.
	 */
	public List<Entry<File, Map<String, String>>> getAudioFiles() {
		if (mFileContainer == null) {
			mFileContainer = new CollectionMultiFileContainer();
		}

		return mFileContainer.getFiles();
	}

	/**
	 * Sends files for upload only when they are valid, still in STATUS_WAIT and present on disk,
	 * with getPrefix() added to the name. Only indexes below the button count are checked. A
	 * failure on one file is logged and the loop goes on with the next.
	 */
	public void uploadFile() {

		List<Entry<File, Map<String, String>>> entryList = getContainer().getFiles();
		int size = entryList.size();
		if (size > 0) {
			for (int i = 0; i < size && i < mAudioViewList.size(); i++) {
				try {
					Entry<File, Map<String, String>> entry = entryList.get(i);
					File uploadFile = entry.getKey();
					if (!CollectionMultiFileContainer.fileIsValid(entry)) {
						LogHelper.log(this, "file is invalid");
					} else {
						if (CollectionMultiFileContainer.getFileStatus(entry) == CollectionMultiFileContainer.STATUS_WAIT) {
							if (uploadFile != null && uploadFile.exists()) {
								String fileName = uploadFile.getName();
								String newAudioFileName = getPrefix() + fileName;
								getFileUploadManager().startUploadFile(i, newAudioFileName, entry, getIsUploadMode(),
										taskId);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e);
				}
			}
		}
	}

	/**
	 * Draws files 0 to fileSize-1 up to the max count, puts the record button at slot fileSize
	 * when that is below both the max count and the button count, and hides slots fileSize+1
	 * onward. With 5 buttons, max 3 and 2 files: slots 0–1 show clips, slot 2 records and slots
	 * 3–4 are hidden.
	 */
	public void refreshView() {
		int fileSize = getAudioFiles().size();

		for (int i = 0; i < fileSize; i++) {
			if (i < 0 || i >= getMaxCount())
				continue;
			try {
				displayThumb(i);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e);
			}
		}
		if (fileSize < getMaxCount() && fileSize < mAudioViewCount) {
			addMoreAudioBtn(fileSize, getMaxCount());
		}
		clearOtherAudios(fileSize + 1, mAudioViewCount);
	}

	/**
	 * Builds the slot from a background colour with a pass or fail badge on top, the replay
	 * drawable above the text (playAudio animates it) and the clip length in display form.
	 */
	public void displayThumb(int i) {
		if (i < 0 || i >= getMaxCount())
			return;

		Button view = mAudioViewList.get(i);
		Drawable bgDrawable = new ColorDrawable(SysFacade.getResourceManager().getColor(
				R.color.collection_page_audio_bg));

		Drawable scanDrawable;

		if (CollectionMultiFileContainer.fileIsValid(getAudioFiles().get(i))) {
			scanDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_pass);
		} else {
			scanDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_scan_not_pass);
		}

		Drawable[] drawableList = new Drawable[2];
		drawableList[0] = bgDrawable;
		drawableList[1] = scanDrawable;
		LayerDrawable layerDrawable = new LayerDrawable(drawableList);

		view.setBackground(layerDrawable);
		view.setCompoundDrawablePadding(getPxValue(1));
		view.setCompoundDrawablesWithIntrinsicBounds(null, SysFacade.getResourceManager().getDrawable(
				R.drawable.collection_page_audio_relisten_bg), null, null);
		int seconds = AudioUtil.getDuration(getAudioFiles().get(i).getKey());
		view.setText(AudioUtil.getDurationToDisplay(seconds, true));
		view.setTextColor(SysFacade.getResourceManager().getColor(R.color.blank));
		view.setTextSize(12.0F);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, getPxValue(5), 0, getPxValue(22));

		view.setVisibility(View.VISIBLE);
	}

	public void removeAudio(int index) {
		// Ignores indexes outside the max count or the file list, so a stale index from the menu
		// deletes nothing.
		if (index < 0 || index >= getMaxCount()) {
			return;
		}
		if (index >= getAudioFiles().size()) {
			return;
		}
		deleteAudioFileAt(index);
		// Clips after the removed one move down one place, so the playing index is lowered to
		// follow its clip.
		if (palyAudioIndex > index) {
			palyAudioIndex--;
		}
		refreshView();
	}

	/**
	 * Turns slot audioCount into the record button by clearing its drawables and text and setting
	 * the record background.
	 */
	private void addMoreAudioBtn(int audioCount, int maxCount) {
		if (audioCount < maxCount) {
			mAudioViewList.get(audioCount).setBackgroundColor(Color.TRANSPARENT);
			mAudioViewList.get(audioCount).setCompoundDrawables(null, null, null, null);
			mAudioViewList.get(audioCount).setText(null);
			mAudioViewList.get(audioCount).setBackgroundResource(R.drawable.collection_page_take_audio);
			mAudioViewList.get(audioCount).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Hides slots start to end-1 and resets them to the record look; nothing happens when start >=
	 * end.
	 */
	private void clearOtherAudios(int start, int end) {
		if (start <= end - 1) {
			for (int i = start; i < end; i++) {

				mAudioViewList.get(i).setBackgroundColor(Color.TRANSPARENT);
				mAudioViewList.get(i).setCompoundDrawables(null, null, null, null);
				mAudioViewList.get(i).setText(null);
				mAudioViewList.get(i).setBackgroundResource(R.drawable.collection_page_take_audio);
				mAudioViewList.get(i).setVisibility(View.GONE);
			}
		}
	}

	private boolean validateIndex(int index) {
		return (index >= 0 && index < getAudioFiles().size());
	}

	/**
	 * The temp file is saved along with the container so that a recording finishing after the
	 * activity is recreated can still be loaded.
	 */
	public void saveBundle(Bundle bundle) {
		LogHelper.log(this, "audio save bundle");
		bundle.putInt("clickedAudioIndex", clickedAudioIndex);
		bundle.putSerializable("tmpAudioFile", mTmpAudioFile);
		mFileContainer.saveBundle(bundle);
	}

	public void loadBundle(Bundle bundle) {
		// The container must already exist here; the temp file is read back only when the bundle
		// is not null.
		mFileContainer.loadBundle(bundle);
		if (bundle != null) {
			mTmpAudioFile = (File) bundle.getSerializable("tmpAudioFile");
		}
	}

	@Override
	public void handleIntent(int viewId, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The capture activity reports the recorded seconds in "TIME"; a missing value counts
			// as 0 and is rejected as too short.
			int second = data.getIntExtra("TIME", 0);
			loadNewAudio(mTmpAudioFile, second);
		} else {
			if (viewId == ACTION_TAKE_AUDIO) {
				if (mTmpAudioFile != null && mTmpAudioFile.exists()) {
					mTmpAudioFile.delete();
				}
			}
		}
	}

	private void loadNewAudio(final File sourceFile, int second) {

		if (sourceFile != null) {
			String name = sourceFile.getName();
			// The converted file name comes from the temp file name, and the final file is named
			// after the converted file.
			final File returnFile = CollectionFileManager.getTempConvertedAudioFileByPreviousTimerStamp(mActivity, name);
			final File destinationFile = CollectionFileManager.getFinalAudioFile(mActivity, returnFile.getName());

			int millSecond = second * 1000;
			LogHelper.log("test", "音频时长：" + millSecond + "毫秒");
			// A reported length of 0 or 1 second (1000 ms or less) is treated as a failed
			// recording: the dialog is shown and the source file is deleted.
			if (millSecond <= 1000) {
				DI.getInstance(IDialogBuilder.class)
						.init(mActivity)
						.setMessage(
								"您录制的音频时间过短，请确认录音功能没有被禁用并重试。如果还是不行，可能是您的手机不支持我们所需音频格式，请换个手机继续做任务吧~")
						.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create(R.layout.collection_dialog).show();
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
			} else {
				LogHelper.log(this, destinationFile.getAbsolutePath());
				// Moves the recording to its final path; the result is judged by whether the
				// destination exists afterwards.
				IOHelper.rename(sourceFile, destinationFile, true);
				if (destinationFile == null || !destinationFile.exists()) {
					SysFacade.showToast("语音录制失败，请重新录制～");
					return;
				}

				int audioFileSecond = AudioUtil.getDuration(destinationFile);
				// The length is measured again from the file: with mMinTime 5, a 3-second clip is
				// deleted and rejected, and a clip of 1 second or less is always rejected.
				if (audioFileSecond <= 1 || audioFileSecond < mMinTime) {
					SysFacade.showToast("语音录制时间太短，请重新录制～");
					if (destinationFile.exists()) {
						destinationFile.delete();
					}
					return;
				}

				// Precheck and container update run in the background behind a progress message;
				// redrawing and uploading wait for the UI callback because both touch views.
				DI.getInstance(IEasyAsyncTaskWithUI.class)
						.setHost((IActivityResourceHost) mActivity)
						.setBackgroundRunnable(new IBackgroundRunnable() {

							@Override
							public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
								if (sourceFile.exists()) {
									sourceFile.delete();
								}
								// The precheck result for type 1 becomes the initial info map
								// stored with the file.
								String desc = filePreCheck(destinationFile, 1);
								getContainer().addFile(
										new SimpleEntry<File, Map<String, String>>(destinationFile, genInitFileInfo(desc)));
								LogHelper.log(this, "current audio container: " + getContainer().getFiles().size());
								return new ICallbackRunnable() {

									@Override
									public void runOnUIThread() throws Exception {
										// Clearing the temp pointer stops a later saveBundle from
										// saving a recording that is already in the container.
										mTmpAudioFile = null;
										refreshView();
										uploadFile();
									}
								};
							}

						}).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.audio_get_text))
						.setFailureMessage("音频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
						.setOnFinishListener(new OnFinishListener() {

							@Override
							public void onFinish(int status) {
								if (status == OnFinishListener.FINISH_STATE_FAIL) {
									LogHelper.log(this, "get audio failed");
								}
							}
						}).execute();

			}

		} else {
			SysFacade.showToast("音频读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
		}
	}

	/**
	 * Copies each clip to its final location (a local path when not in upload mode) and builds the
	 * answer from the copies and their metadata. The original is deleted only when the paths
	 * differ, because otherwise the copy and the original are the same file. An unavailable target
	 * throws.
	 */
	@Override
	public ICollectionUserInput getUserInput(ILocation location, Date startTime, boolean isRevise) {
		CollectionFileUserInput userInput = new CollectionFileUserInput(startTime);
		for (Entry<File, Map<String, String>> entry : getAudioFiles()) {
			File newAudioFile;
			if (!getIsUploadMode()) {
				newAudioFile = CollectionFileManager.getLocalFinalAudioFile(mActivity,
						getFileLocalPath(entry.getKey().getName()));
			} else {
				newAudioFile = CollectionFileManager.getFinalAudioFile(mActivity, entry.getKey().getName());
			}

			if (newAudioFile == null) {
				throw new RuntimeException("SDCard not available.");
			}
			LogHelper.log(this, "save file to" + newAudioFile);
			IOHelper.copyFile(entry.getKey(), newAudioFile);
			if (!entry.getKey().getAbsolutePath().equals(newAudioFile.getAbsolutePath())) {
				LogHelper.log(this, "delete tmp file" + entry.getKey());
				entry.getKey().delete();
			}

			userInput.getFileList().add(new SimpleEntry<File, Map<String, String>>(
					newAudioFile, entry.getValue()));
		}
		setList(userInput);
		return userInput;
	}

	/**
	 * Fails with one message when the file count is outside min..max and with another when any
	 * file failed its scan; with min 1 and no files it fails.
	 */
	@Override
	public ValidateResult validateInput(ILocation location) {
		if (getAudioFiles() == null) {
			return new ValidateResult(false, "请先完成录音");
		} else {
			if (getAudioFiles().size() < getMinCount()) {
				return new ValidateResult(false, "请先完成录音");
			} else if (getAudioFiles().size() > getMaxCount()) {
				return new ValidateResult(false, "请先完成录音");
			} else {
				for (Entry<File, Map<String, String>> fileEntry : getAudioFiles()) {
					if (!CollectionMultiFileContainer.fileIsValid(fileEntry)) {
						return new ValidateResult(false, "存在扫描不通过的文件");
					}
				}
				return new ValidateResult(true, "");
			}
		}
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public void recoverState(ICollectionUserInput userInput) {
		setList(userInput);
		refreshView();
	}

	public void setMinCount(int minCount) {
		mMinCount = minCount;
	}

	public int getMinCount() {
		return mMinCount;
	}

	public void setMaxCount(int maxCount) {
		mMaxCount = maxCount;
	}

	public int getMaxCount() {
		return mMaxCount;
	}

	/**
	 * Null or empty text gives 0; any other text must be an integer, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public void setWaitTime(String waitTime) {
		if (waitTime == null || TextUtils.equals(waitTime, "")) {
			waitTimes = 0;
		} else {
			waitTimes = Integer.parseInt(waitTime);
		}
	}

	/**
	 * Unknown text such as "44k" gives -1, the same as empty text.
	 */
	public void setSampleRate(String rate) {
		if (rate == null || TextUtils.equals(rate, "")) {
			mSampleRate = -1;
		} else {
			if (rateMap.containsKey(rate)) {
				mSampleRate = rateMap.get(rate);
			} else {
				mSampleRate = -1;
			}
		}
	}

	/**
	 * Null or empty text gives 1.0; other text is parsed as a double.
	 */
	public void setQuality(String quality) {
		if (quality == null || TextUtils.equals(quality, "")) {
			mQuality = 1.0;
		} else {
			mQuality = Double.parseDouble(quality);
		}
	}

	public void setMaxTime(String time) {
		if (time == null || TextUtils.equals(time, "")) {
			mMaxTime = 0;
		} else {
			mMaxTime = Integer.parseInt(time);
		}
	}

	public void setMinTime(String time) {
		if (time == null || TextUtils.equals(time, "")) {
			mMinTime = 0;
		} else {
			mMinTime = Integer.parseInt(time);
		}
	}

	// ==========================play
	// audio========================================================
	@Override
	public void onFileOperation(int operation, IFileOperationHandler handler) {
		// Creates the player on first use. Code 1 plays the clip at the playing index, code 2
		// suspends playback and code 3 stops it. Code 0 deletes the long-pressed clip unless it is
		// uploading.
		if (mMediaPlayer == null) {
			LogHelper.log(this, "[BUG] Initialize new mediaPlayer in audio");
			mMediaPlayer = new CollectionMediaPlayer();
		}
		switch (operation) {
		case 1:
			mMediaPlayer.startPlaying(getAudioFiles().get(palyAudioIndex).getKey(), handler);
			break;
		case 2:
			mMediaPlayer.suspendPlaying(handler);
			break;
		case 3:
			mMediaPlayer.stopPlaying(handler);
			break;
		case 0:
			// The long-pressed index must still be inside the max count and the file list, because
			// files may have changed after the menu opened.
			if (clickedAudioIndex >= 0 && clickedAudioIndex < mMaxCount
					&& clickedAudioIndex < getContainer().getFiles().size()) {
				if (getContainer().getFileStatus(clickedAudioIndex) == CollectionMultiFileContainer.STATUS_UPLOAD) {
					SysFacade.showToast("语音上传中，可稍后再操作～");
				} else {
					removeAudio(clickedAudioIndex);
				}
			}
		}
	}

	/**
	 * Clears the playing flag at once, then uses a background task with no work so that resetting
	 * the animation and stopping the player run in its UI callback.
	 */
	public void stopAudio() {
		if (audioOperationHandler == null) {
			audioOperationHandler = new AudioOperationHandler();
		}
		isAudioPlaying = false;
		DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {

			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
				return new ICallbackRunnable() {

					@Override
					public void runOnUIThread() throws Exception {

						AnimationDrawable animDrawable = (AnimationDrawable) mAudioViewList.get(palyAudioIndex)
								.getCompoundDrawables()[1];
						animDrawable.stop();
						animDrawable.selectDrawable(0);
						onFileOperation(3, audioOperationHandler);

					}
				};
			}

		}).executeParallelly();
	}

	/**
	 * Marks playback, animates the top drawable of the slot and starts the player; counting begins
	 * only when AudioOperationHandler receives code 4.
	 */
	public void playAudio() {
		if (audioOperationHandler == null) {
			audioOperationHandler = new AudioOperationHandler();
		}
		isAudioPlaying = true;
		AnimationDrawable animDrawable = (AnimationDrawable) mAudioViewList.get(palyAudioIndex)
				.getCompoundDrawables()[1];
		animDrawable.start();
		onFileOperation(1, audioOperationHandler);
	}
}
