/*
 * Drives a mark-page question that collects audio recordings. init reads count, duration and audio
 * settings from the question and wires the fragment's preset buttons, one slot per
 * MediaViewHolder. Tapping the first slot past the recorded files starts
 * CustomizedAudioCaptureActivity through goTakeAudio. The result comes back through handleIntent,
 * which rejects clips of one second or less; otherwise it moves the file and appends it to
 * mAudioContainer in an async task, then refreshAudios redraws every slot. Tapping a recorded slot
 * stores clickedAudioIndex and opens a popup whose play, pause, stop and delete actions return
 * through onFileOperation, which relies on that index.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.conf.MarkConstants;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.model.MarkMultiFileContainer;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkFileUserInput;
import com.baidu.addressugc.mark.page.view.widget.MarkMediaPlayer;
import com.baidu.addressugc.mark.view.dialog.IMarkPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.audioCapture.CustomizedAudioCaptureActivity;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IHaveActivity;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 录音输入Handler
 *
 */
public class MarkTaskAudioInputHandler extends AbstractMarkTaskInputHandler
        implements IHaveActivity,
                   IFileOperationListener {
    /**
     * 用于向录音页面传递的intent extras（作为录音的音频采样率）
     */
    public static final String EXTRA_SAMPLE_RATE = "sample_rate";
    /**
     * 用于向录音页面传递的intent extras（作为录音的音频声音质量）
     */
    public static final String EXTRA_QUALITY = "quality";
    /**
     * 用于向录音页面传递的intent extras（作为录音的文本内容）
     */
    public static final String EXTRA_CONTENT = "content";
    /**
     * 用于向录音页面传递的intent extras（作为录音的最短录音时长）
     */
    public static final String EXTRA_MIN_TIME = "min_time";

    private int mMinCount; // 最小录音数量
    private int mMaxCount; // 最大录音数量
    /**
     * Sent to the capture screen as MediaStore.EXTRA_DURATION_LIMIT; stays 0 unless the question's
     * "max_time" extra is set.
     */
    private int mMaxTime = DEFAUTL_MAX_TIME;
    /**
     * Sent as EXTRA_MIN_TIME; stays 0 unless the question's extra is set.
     */
    private int mMinTime = DEFAUTL_MIN_TIME;
    /**
     * -1 marks an unset sample rate and is still sent to the capture screen as it is.
     */
    private int mSampleRate = -1;
    /**
     * Sent as EXTRA_QUALITY; 1 when the question gives no value.
     */
    private double mQuality = 1;
    public static final int DEFAUTL_MAX_TIME = 0;
    public static final int DEFAUTL_MIN_TIME = 0;
    private int clickedAudioIndex = -1; // 未点击状态
    /**
     * Taken from the fragment in init and used to build the capture Intent, the temp file paths
     * and the dialogs.
     */
    private Activity mActivity;
    // 录音文件容器
    private MarkMultiFileContainer mAudioContainer;
    /**
     * Created lazily on the first popup action in onFileOperation and reused for later playback
     * controls.
     */
    private MarkMediaPlayer mMediaPlayer;
    /**
     * Slot buttons in holder order; a button's position in this list is the audio index it stands
     * for.
     */
    private List<Button> mAudioViewList;
    /**
     * Number of slot buttons; refreshAudios uses it as the upper bound when adding the add button
     * and hiding unused slots.
     */
    private int mAudioViewCount;
    private File mTmpAudioFile; // 录音采集文件
    private List<Map.Entry<File, String>> uploadFileUrl;
    private String mAudioContent;
    private MarkTaskService mService = new MarkTaskService();
    /**
     * Put on every slot button by addAudioViews.
     */
    public static final String AUDIO_BTN_TAG = "audio_btn";

    public MarkMultiFileContainer getAudioContainer() {
        return mAudioContainer;
    }

    /**
     * Creates mAudioViewList, which addAudioViews and the refresh methods index into, so it has to
     * run before them. Integer.parseInt throws NumberFormatException when the "min" or "max" extra
     * is missing or not a number. An existing container is kept, so files already held are not
     * replaced.
     */
    @Override
    public IMarkTaskInputHandler init(
            MarkPageFragment fragment, View viewContainer, int viewId,
            MarkQuestion question) {
        super.init(fragment, viewContainer, viewId, question);

        mActivity = fragment.getActivity();
        setRequired(question.isRequired());
        setMinCount(Integer.parseInt(question.getExtra("min")));
        setMaxCount(Integer.parseInt(question.getExtra("max")));
        setSampleRate(question.getExtra(EXTRA_SAMPLE_RATE));
        setQuality(question.getExtra(EXTRA_QUALITY));
        setMaxTime(question.getExtra("max_time"));
        setMinTime(question.getExtra(EXTRA_MIN_TIME));
        mAudioContent = question.getContent();
        if (mAudioContainer == null) {
            mAudioContainer = new MarkMultiFileContainer();
        }
        mAudioViewList = new ArrayList<Button>();
        // The view container's tag has to hold the List<MediaViewHolder> built for this question;
        // a null tag leaves the handler with no slots.
        addAudioViews((List<MediaViewHolder>) viewContainer.getTag());
        return this;
    }

    /**
     * Shared by every slot button; the button's index among the slots decides between recording a
     * new clip and opening the popup for an existing one.
     */
    private View.OnClickListener mImageOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
                        SysFacade.showToast("按钮点击太快啦");
                        return;
                    }
                    Button audioButton = (Button) v;
                    // 判断打开哪个录音按钮
                    int viewId = mAudioViewList.indexOf(audioButton);

                    // Example: with 2 files, slots 0 and 1 open the popup and slot 2 (the add
                    // button from refreshAudios) starts recording; a button not in the list gives
                    // -1, which fails validateIndex, so nothing opens.
                    if (viewId >= getAudioContainer()
                            .getFiles()
                            .size()) { // 剩余的一个
                        goTakeAudio();
                    } else {
                        // Kept in a field because the popup reports later actions through
                        // onFileOperation, which reads this index.
                        clickedAudioIndex = viewId;
                        if (validateIndex(clickedAudioIndex)) {
                            IMarkPopUpDialogBuilder popUpDialog =
                                    DI.getInstance(IMarkPopUpDialogBuilder.class,
                                            "app_audio");
                            // This handler is passed as the listener, so the popup's delete and
                            // playback choices arrive in onFileOperation.
                            popUpDialog.init(mFragment.getActivity(),
                                    MarkTaskAudioInputHandler.this)
                                    .showPopUp(getAudioFiles()
                                            .get(clickedAudioIndex)
                                            .getKey());
                        }
                    }

                }
            };

    /**
     * Appends buttons in holder order, so index i in mAudioViewList is audio slot i; each button
     * shares mImageOnClickListener.
     */
    public void addAudioViews(List<MediaViewHolder> holderList) {
        if (holderList != null) {
            mAudioViewCount = holderList.size();
            for (MediaViewHolder holder : holderList) {
                Button audioButton = (Button) holder.getButtonView();
                audioButton.setTag(AUDIO_BTN_TAG);
                audioButton.setOnClickListener(mImageOnClickListener);
                mAudioViewList.add(audioButton);
            }
        }
    }

    /**
     * Request code that handleIntent's cancel branch checks before deleting the temporary
     * recording.
     */
    private static final int ACTION_TAKE_AUDIO = 101;

    /**
     * A new temp file is chosen on each call and kept in mTmpAudioFile for handleIntent to read;
     * when FileManager returns null, no capture screen starts. The question's view id is used as
     * the request code.
     */
    public void goTakeAudio() {
        Intent intent = new Intent();
        // 录音保存的文件
        mTmpAudioFile = FileManager.getTempAudioFile(mActivity);
        intent.setClass(mActivity, CustomizedAudioCaptureActivity.class);
        if (mTmpAudioFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mTmpAudioFile.getAbsolutePath());
            // Settings read in init; an unset sample rate goes out as -1 and unset times as 0.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mMaxTime);
            intent.putExtra(EXTRA_SAMPLE_RATE, mSampleRate);
            intent.putExtra(EXTRA_QUALITY, mQuality);
            intent.putExtra(EXTRA_CONTENT, mAudioContent);
            intent.putExtra(EXTRA_MIN_TIME, mMinTime);
            mActivity.startActivityForResult(intent, mViewId);
        }
    }

    /**
     * Only changes the container; callers such as removeAudio redraw the buttons afterwards.
     */
    public void deleteAudioFileAt(int position) {
        mAudioContainer.deleteAudioFileAt(position);
    }

    /**
     * Creates an empty container on demand, so callers never face a null container here.
     */
    public List<Map.Entry<File, String>> getAudioFiles() {
        if (mAudioContainer == null) {
            mAudioContainer = new MarkMultiFileContainer();
        }
        return mAudioContainer.getFiles();
    }

    /**
     * Example: with 5 slots, a max count of 3 and 2 files, slots 0 and 1 show play buttons, slot 2
     * becomes the add button, and slots 3 and 4 are hidden.
     */
    public void refreshAudios() {
        int audioFileCount = getAudioFiles().size();
        for (int i = 0; i < audioFileCount; i++) { // 展示录音音频
            displayThumb(i);
        }

        // The add button appears only while both the question's maximum and the available slots
        // leave room.
        if (audioFileCount < getMaxCount() && audioFileCount < mAudioViewCount) {
            addMoreAudioBtn(audioFileCount, getMaxCount());
        }

        clearOtherAudios(audioFileCount + 1, mAudioViewCount);

    }

    /**
     * Indices outside 0 to max count minus 1 are ignored; the label is the clip's duration, which
     * AudioUtil reads from the file itself.
     */
    public void displayThumb(int index) {
        if (index < 0 || index >= getMaxCount()) {
            return;
        }
        Button audioButton = mAudioViewList.get(index);

        audioButton.setBackgroundColor(SysFacade.getResourceManager()
                .getColor(R.color.hex_8fc31f_green));
        audioButton.setCompoundDrawablePadding(5);
        audioButton.setCompoundDrawablesWithIntrinsicBounds(null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_play),
                null, null);
        audioButton.setText(
                AudioUtil.getDurationToDisplay(
                        AudioUtil.getDuration(getAudioFiles().get(index).getKey()),
                        true));
        audioButton.setTextColor(
                SysFacade.getResourceManager().getColor(R.color.blank));
        audioButton.setTextSize(12);
        audioButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores indices outside the maximum or past the recorded files, including -1 when no slot
     * was clicked, then deletes the clip and redraws all slots.
     */
    public void removeAudio(int index) {
        if (index < 0 || index >= getMaxCount()) {
            return;
        }
        if (index >= getAudioFiles().size()) {
            return;
        }
        deleteAudioFileAt(index);
        refreshAudios();
    }

    /**
     * end is the max count, and refreshAudios calls this only when start is below it, so the slot
     * at start is reset to the visible take-audio button.
     */
    private void addMoreAudioBtn(int start, int end) {
        if (start < end) {
            mAudioViewList.get(start).setBackgroundColor(0x00000000);
            mAudioViewList.get(start).setCompoundDrawables(null, null, null, null);
            mAudioViewList.get(start).setText(null);
            mAudioViewList.get(start)
                    .setBackgroundResource(R.drawable.v3_i_take_audio);
            mAudioViewList.get(start).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets slots from start up to end minus 1 to the take-audio look and hides them; an empty
     * range does nothing.
     */
    private void clearOtherAudios(int start, int end) {
        if (start <= end - 1) {
            for (int i = start; i < end; i++) {
                mAudioViewList.get(i).setBackgroundColor(0x00000000);
                mAudioViewList.get(i).setCompoundDrawables(null, null, null,
                        null);
                mAudioViewList.get(i).setText(null);
                mAudioViewList.get(i)
                        .setBackgroundResource(R.drawable.v3_i_take_audio);
                mAudioViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for the index of an existing recording.
     */
    private boolean validateIndex(int index) {
        return index >= 0 && index < getAudioFiles().size();
    }

    /**
     * The temp recording path is put in the bundle so loadBundle can give handleIntent the file
     * again; the container writes its own entries into the same bundle.
     */
    public void saveBundle(Bundle extras) {
        LogHelper.log(this, "audio save bundle");
        extras.putInt("clickedAudioIndex", clickedAudioIndex);
        extras.putSerializable("tmpAudioFile", mTmpAudioFile);
        mAudioContainer.saveBundle(extras);
    }

    /**
     * Restores the container first, even when extras is null; the temp file is read only from a
     * non-null bundle.
     */
    public void loadBundle(Bundle extras) {
        mAudioContainer.loadBundle(extras);
        if (extras != null) {
            mTmpAudioFile = (File) extras.getSerializable("tmpAudioFile");
        }

    }

    /**
     * The "TIME" extra is taken as seconds, defaulting to 0, which loadNewAudio then rejects as
     * too short.
     */
    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) { // 录音结束返回
            int dur = data.getIntExtra("TIME", 0);
            loadNewAudio(mTmpAudioFile, dur);
        } else if (requestCode == ACTION_TAKE_AUDIO && mTmpAudioFile != null
                && mTmpAudioFile.exists()) {
            mTmpAudioFile.delete();
        }
        return;
    }

    /**
     * Runs only after a successful capture; it picks the converted-file path before checking
     * tmpAudioFile, and a null file only produces a toast.
     */
    private void loadNewAudio(final File tmpAudioFile,
                              final int duration) { // 获取Intent之后的操作

        final File convertedFile = FileManager.getTempConvertedAudioFile(mActivity);
        if (tmpAudioFile != null) {
            // Example: a duration of 1 gives 1000 ms and is rejected with the dialog below; 2
            // gives 2000 ms and is kept.
            long audioLength = duration * 1000; // 毫秒
            LogHelper.log("test", "音频时长：" + audioLength + "毫秒");
            if (audioLength <= 1000) {
                DI.getInstance(IDialogBuilder.class).init(mActivity)
                        .setTitle("请注意")
                        .setMessage(
                                "您录制的音频时间过短，请确认录音功能没有被禁用并重试。如果还是不行，可能是您的手机不支持我们所需音频格式，请换个手机继续做任务吧~")
                        .setPositiveButton("我知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                if (tmpAudioFile.exists()) {
                    tmpAudioFile.delete();
                }
            } else {
                LogHelper.log(this, convertedFile.getAbsolutePath());
                // Moves the recording to the converted path before the async task, whose
                // background step deletes the temp file only if it is still there.
                IOHelper.rename(tmpAudioFile, convertedFile, true);
                DI.getInstance(IEasyAsyncTaskWithUI.class)
                        .setHost((IActivityResourceHost) mFragment.getActivity()).setBackgroundRunnable(
                        new IBackgroundRunnable() {
                            @Override
                            public ICallbackRunnable runOnBackgroundThread(
                                    IExecutionControl control) throws Exception {
                                if (tmpAudioFile.exists()) {
                                    tmpAudioFile.delete();
                                }
                                return new ICallbackRunnable() {

                                    @Override
                                    public void runOnUIThread()
                                            throws Exception {
                                        // The clip is appended on the UI thread after the
                                        // background step, so the container and buttons are
                                        // changed only there; clearing mTmpAudioFile stops a later
                                        // saved bundle from carrying the finished recording.
                                        getAudioContainer().getFiles().add(
                                                new SimpleEntry<File, String>(
                                                        convertedFile, ""));
                                        LogHelper.log(this,
                                                "current audio container: " +
                                                        getAudioContainer()
                                                                .getFiles()
                                                                .size());
                                        mTmpAudioFile = null;
                                        refreshAudios();
                                    }
                                };
                            }
                        }).setWorkingMessage(
                        SysFacade.getResourceManager().getString(
                                R.string.audio_get_text))
                        .setFailureMessage(
                                "音频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                        .setOnFinishListener(new OnFinishListener() {

                            @Override
                            public void onFinish(int result) {
                                // A failure is only logged here.
                                if (result == FINISH_STATE_FAIL) {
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
     * Copies every recording to a final file with the same name and deletes the source when the
     * paths differ; a null final file means no storage and throws. setList then points the
     * container at the copies, so later playback and validation use the stored files.
     */
    @Override
    public IMarkUserInput getUserInput(ILocation location, Date versionIdentify, boolean isRedo) {
        MarkFileUserInput input = new MarkFileUserInput(versionIdentify);
        for (Map.Entry<File, String> entry : getAudioFiles()) {

            File storeFile =
                    FileManager.getFinalAudioFile(mFragment.getActivity(),
                            entry.getKey().getName());
            if (storeFile == null) {
                throw new RuntimeException("SDCard not available.");
            }
            LogHelper.log(this, "save file to" + storeFile);
            IOHelper.copyFile(entry.getKey(), storeFile);
            if (!entry.getKey().getPath().equals(storeFile.getPath())) {
                LogHelper.log(this, "delete tmp file" + entry.getKey());
                entry.getKey().delete();
            }

            // Each entry's string value is carried over unchanged; loadNewAudio sets it to an
            // empty string.
            input.getFileList().add(new SimpleEntry<File, String>(storeFile,
                    entry.getValue()));
        }
        setList(input);
        return input;
    }

    /**
     * Example: min 1 and max 3 accept 1 to 3 recordings, while 0 or 4 fail; all three failures
     * share one message.
     */
    @Override
    public ValidateResult validateInput(ILocation location) {
        if (getAudioFiles() == null) {
            return new ValidateResult(false, "请先完成录音");
        } else if (getAudioFiles().size() < getMinCount()) {
            return new ValidateResult(false, "请先完成录音");
        } else if (getAudioFiles().size() > getMaxCount()) {
            return new ValidateResult(false, "请先完成录音");
        }

        return new ValidateResult(true, "");
    }

    /**
     * Rebuilds the slots from saved input; the input has to be a MarkFileUserInput, or the cast in
     * setList fails.
     */
    @Override
    public void recoverState(IMarkUserInput input) {
        setList(input);
        refreshAudios();
    }

    /**
     * Copies the entries into new SimpleEntry objects, so the container does not share the input's
     * list.
     */
    private void setList(IMarkUserInput input) {
        List<Map.Entry<File, String>> mList = new ArrayList<Map.Entry<File, String>>();
        for (ISerializableEntry<File, String> entry : ((MarkFileUserInput) input)
                .getFileList()) {
            mList.add(new SimpleEntry<File, String>(entry.getKey(),
                    entry.getValue()));
        }
        getAudioContainer().setFiles(mList);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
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
     * This setter and the three below treat null or empty text as the default (-1, 1, 0 and 0) and
     * throw NumberFormatException for text that does not parse.
     */
    public void setSampleRate(String sampleRate) {
        if (sampleRate == null || TextUtils.equals(sampleRate, "")) {
            mSampleRate = -1;
        } else {
            mSampleRate = Integer.parseInt(sampleRate);
        }
    }

    public void setQuality(String quality) {
        if (quality == null || TextUtils.equals(quality, "")) {
            mQuality = 1;
        } else {
            mQuality = Double.parseDouble(quality);
        }
    }

    public void setMaxTime(String maxTime) {
        if (maxTime == null || TextUtils.equals(maxTime, "")) {
            mMaxTime = DEFAUTL_MAX_TIME;
        } else {
            mMaxTime = Integer.parseInt(maxTime);
        }
    }

    public void setMinTime(String minTime) {
        if (minTime == null || TextUtils.equals(minTime, "")) {
            mMinTime = DEFAUTL_MIN_TIME;
        } else {
            mMinTime = Integer.parseInt(minTime);
        }
    }

    /**
     * Creates the player on first use. Start playing reads the file at clickedAudioIndex, which
     * the click listener sets when a recorded slot is tapped; delete goes through removeAudio,
     * which ignores an invalid index.
     */
    @Override
    public void onFileOperation(int operationStatus,
                                IFileOperationHandler operationHandler) {
        if (mMediaPlayer == null) {
            LogHelper.log(this, "[BUG] Initialize new mediaPlayer in audio");
            mMediaPlayer = new MarkMediaPlayer();
        }
        // 0: 删除, 1: 开始播放, 2: 暂停播放, 3: 停止播放
        switch (operationStatus) {
            case MarkConstants.LISTENER_FILE_DELETE:
                removeAudio(clickedAudioIndex);
                break;
            case MarkConstants.LISTENER_AUDIO_START:
                mMediaPlayer.startPlaying(
                        getAudioFiles().get(clickedAudioIndex).getKey(),
                        operationHandler);
                break;
            case MarkConstants.LISTENER_AUDIO_SUSPEND:
                mMediaPlayer.suspendPlaying(operationHandler);
                break;
            case MarkConstants.LISTENER_AUDIO_STOP:
                mMediaPlayer.stopPlaying(operationHandler);
                break;
            default:
                break;
        }
    }
}
