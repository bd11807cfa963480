/*
 * Drives one audio-recording question in a multi-device session. Each slot button either starts
 * the readiness handshake, asks to record, or plays back a recorded clip, depending on the integer
 * state field. Taps send "ready" and "start" messages through the multi-device activity.
 * changeState moves the handler to state 2 once enough devices are ready, goTakeAudio moves it to
 * 3 and opens the capture screen, and handleIntent returns it to 2 with the new file. Accepted
 * clips go into a file container, are uploaded at once through CollectionFileUploadManager and are
 * followed by a "readyToSubmit" message, while playback events reach the inner
 * AudioOperationHandler to run the seconds timer. init must run first, since it builds the button
 * list and container that the other methods read.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.AbstractCollectionTaskActivity;
import com.baidu.android.collection.activity.CollectionMultiDeviceControlAudioCaptureActivity;
import com.baidu.android.collection.activity.CollectionTaskMultiDeviceDoActivity;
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
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IHaveActivity;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All UI work casts the host activity unchecked to CollectionTaskMultiDeviceDoActivity or
 * AbstractCollectionTaskActivity, so it must be both; this class is also the listener handed to
 * the edit dialog.
 */
public class CollectionTaskAudioMultiDeviceControlInputHandler extends AbstractCollectionTaskInputHandler implements IHaveActivity, IFileOperationListener {


    /**
     * Used only in handleIntent, to decide whether a cancelled result deletes the temp file;
     * goTakeAudio starts the capture screen with mViewId as the request code, not this value.
     */
    private static final int ACTION_TAKE_AUDIO = 101;
    /** 音频按钮的 Tag */
    public static final String AUDIO_BTN_TAG = "audio_btn";

    /**
     * Zero is sent to the capture screen as the duration limit when the question gives no maximum,
     * and is the minimum length used when it gives no minimum.
     */
    public static final int DEFAUTL_MAX_TIME = 0;
    public static final int DEFAUTL_MIN_TIME = 0;
    /** 音频内容 */
    public static final String EXTRA_CONTENT = "content";
    /** 音频最小时长 */
    public static final String EXTRA_MIN_TIME = "min_time";
    /** 音质 */
    public static final String EXTRA_QUALITY = "quality";
    /** 题目 showId */
    public static final String EXTRA_QUE_SHOW_ID = "que_show_id";
    /** 采样率 */
    public static final String EXTRA_SAMPLE_RATE = "sample_rate";
    /**
     * Maps the question's sample-rate labels to Hz; filled once in the static block and read only
     * by setSampleRate.
     */
    private static HashMap<String,Integer> rateMap = new HashMap<String, Integer>();
    private AudioOperationHandler audioOperationHandler;
    private Activity mActivity;
    /** 音频文件容器 */
    private CollectionMultiFileContainer mAudioContainer;
    /**
     * Question content after CommonUtil.matchUrlPatten, forwarded to the capture screen as
     * EXTRA_CONTENT.
     */
    private String mAudioContent;
    /**
     * Number of slot buttons taken from the view holders; refreshAudios never touches a button at
     * or beyond this count.
     */
    private int mAudioViewCount;
    /**
     * Slot buttons in holder order; a button's position is the index of the file it shows, and the
     * first slot past the last file acts as the add button.
     */
    private List<Button> mAudioViewList;
    /** 传输管理器 */
    private CollectionFileUploadManager mFileUploadManager;
    /** 音频最大个数 */
    private int mMaxCount;
    /** 音频最大时长 */
    private int mMaxTime = DEFAUTL_MAX_TIME;
    /**
     * Minimum clip count, needed both to pass validateInput and before sendReadyToSubmit sends its
     * message.
     */
    private int mMinCount;
    /**
     * Compared in loadNewAudio with the final file's measured duration, and also forwarded to the
     * capture screen.
     */
    private int mMinTime = DEFAUTL_MIN_TIME;
    /** 秒数 */
    private int mSecond;
    /** 定时器的 Task */
    private TimerTask mTask;
    /** 定时器 */
    private Timer mTimer;
    /** 临时音频文件，用于录音中间态 */
    private File mTmpAudioFile;
    /** 采样率 */
    private int mSampleRate = -1;
    /** 音质 */
    private double mQuality = 1;
    /**
     * Together with taskId and the question id, forms the upload object prefix in getPrefix.
     */
    private String pageId;
    /**
     * Sent with every websocket message so other devices know which question is meant.
     */
    private String showId;
    private String taskId;
    /**
     * Slot chosen by the last long press; the delete case of onFileOperation acts on it, so it
     * must be set before the dialog opens.
     */
    private int clickedAudioIndex = -1;
    /**
     * Slot currently or last played, -1 until the first playback tap; shared by play, stop, the
     * timer and the handler callbacks, and shifted down when an earlier clip is deleted.
     */
    private int palyAudioIndex = -1;
    /**
     * True from playAudio until a stop; it blocks long-press editing of the playing slot and stops
     * a second clip from starting.
     */
    private boolean isAudioPlaying = false;
    /**
     * Created lazily on the first call to onFileOperation.
     */
    private CollectionMediaPlayer mMediaPlayer;
    /** 0-初始化、1-准备中、2-准备好录音、3-录音中 */
    private int state = 0;
    /**
     * Devices that must be ready before recording; default 1, overridden by the "min_device_num"
     * extra, and shown as the denominator of the progress text.
     */
    private int minLimitDeviceNum = 1;

    /**
     * Copied from the host activity in init and passed unchanged to each upload.
     */
    protected boolean isUploadMode = true;

    /**
     * Handles every slot tap: first runs the readiness step for the current state, then, from
     * state 2 on, treats the tap as a record request or as a playback toggle for that slot.
     */
    private View.OnClickListener mImageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Throttles taps that isFastDoubleClick flags, before any message is sent.
            if(isFastDoubleClick()){
                SysFacade.showToast("按钮点击太快啦");
                return;
            }

            // Once the activity has a chosen question, only that question's handler may go on;
            // others get a toast and no state change.
            if (getMultiDeviceDoActivity().isChoiceSelectedQueId() && getMultiDeviceDoActivity().getSelectedQueId() != (getViewId())) {
                SysFacade.showToast("您已经选择了其他题，不可重复选择～");
                return;
            }
            Button btn = (Button) view;
            // -1 if the button is not in the list; an index at or above the file count means the
            // add button.
            int clickedAudioBtnIndex = mAudioViewList.indexOf(btn);

            switch (state) {
                case 0:
                    // The state advances only when the "ready" message reports success; on failure
                    // it stays 0, so the user can tap again.
                    boolean success = getMultiDeviceDoActivity().sendWsMessage("ready", showId);
                    if (success) {
                        state = 1;
                        // Shows the waiting drawable with "1/" and the required count on the first
                        // slot, and marks this question as the chosen one.
                        refreshReadyButton(1);
                        getMultiDeviceDoActivity().setSelectedQueId(getViewId());
                    } else {
                        SysFacade.showToast("发送选题消息失败～");
                        return;
                    }
                    break;
                case 1:
                    // While other devices are still getting ready, a tap gives only a toast.
                    SysFacade.showToast("请耐心等待其他设备就绪～");
                    return;
                case 2:
                    // In state 2 only a tap on the add button sends "start"; taps on recorded
                    // slots fall through to playback without a message.
                    if (clickedAudioBtnIndex >= getAudioContainer().getFiles().size()) {
                        getMultiDeviceDoActivity().sendWsMessage("start", showId);

                    }

                    break;
                case 3:
                    // No message in state 3, but the code below still runs, so existing clips can
                    // still be played while recording.
                    break;
                default:
                    break;
            }

            // States 0 and 1 stop here even after a successful "ready", so the first tap never
            // records or plays.
            if (state < 2) {
                return;
            }

            //点击的是“添加音频”按钮
            if (clickedAudioBtnIndex >= getAudioContainer().getFiles().size()) {

                // The tap only sends the start message and logs; it does not open the capture
                // screen.
                LogHelper.log(this, "start record audio.");
            } else {
                //试听
                if (!validateIndex(clickedAudioBtnIndex)) {
                    return;
                }

                // validateIndex above has already rejected -1 and empty slots. This seeds the
                // index on first use, e.g. a first tap on slot 0 with nothing playing sets it to 0
                // and then plays slot 0.
                if (palyAudioIndex == -1) {
                    palyAudioIndex = clickedAudioBtnIndex;
                }

                // A second tap on the playing slot stops it; a tap on another slot is refused
                // rather than switching clips.
                if (isAudioPlaying) {
                    if (palyAudioIndex == clickedAudioBtnIndex) {
                        stopAudio();
                    } else {
                        SysFacade.showToast("其他语音播放中，请先停止其他语音播放～");
                    }
                } else {
                    palyAudioIndex = clickedAudioBtnIndex;
                    playAudio();
                }
            }
        }
    };
    /**
     * Returning true consumes the long press, so the tap listener does not also fire for it.
     */
    private View.OnLongClickListener mBtnOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Button btn = (Button) view;
            int index = mAudioViewList.indexOf(btn);

            // Long presses on the add button or on hidden slots are ignored.
            if (index < getAudioContainer().getFiles().size()) {
                if (isAudioPlaying && palyAudioIndex == index) {
                    SysFacade.showToast("正在播放该语音，请稍后操作～");
                } else {
                    // Stored so the delete choice, handled later in onFileOperation, knows which
                    // slot to remove.
                    clickedAudioIndex = index;
                    Map.Entry<File, Map<String, String>> entry = getAudioContainer().getFiles().get(index);
                    File audioFile = entry.getKey();
                    if (null != audioFile) {
                        List<IListItemData> items = new ArrayList<IListItemData>();
                        // The dialog offers a single delete item, with this handler passed as its
                        // listener.
                        IListItemData menuItem = new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_delete_audio));
                        items.add(menuItem);
                        new CollectionFileEditSelectBuilder().init(activity, CollectionTaskAudioMultiDeviceControlInputHandler.this).showDialog(items);
                    }
                }
            }

            return true;
        }
    };

    static {
        // Only these four labels are accepted; any other label leads setSampleRate to -1.
        rateMap.put("8k",8000);
        rateMap.put("16k",16000);
        rateMap.put("32k",32000);
        rateMap.put("48k",48000);
    }

    public CollectionMultiFileContainer getAudioContainer() {
        return mAudioContainer;
    }

    public CollectionFileUploadManager getFileUploadManager() {
        return mFileUploadManager;
    }

    /**
     * Reads limits and recording options from the question, takes ids and upload mode from the
     * host activity, and creates the container and upload manager only if missing. The button list
     * is always rebuilt, so a second init rebinds buttons while keeping any files already held.
     */
    @Override
    public ICollectionTaskInputHandler init(Activity activity, View taskContainer, int vid, CollectionQuestion collectionQuestion) {
        super.init(activity, taskContainer, vid, collectionQuestion);

        this.mActivity = activity;

        super.setRequired(collectionQuestion.getIsRequired());

        // 设置最大最小属性
        setMinCount(collectionQuestion.getNumMin());
        setMaxCount(collectionQuestion.getNumMax());
        setSampleRate(collectionQuestion.getSampleRate());
        // Quality is always 1 here, whatever the question holds.
        setQuality("1");
        // Time limits pass through the string setters, which parse them back with
        // Integer.parseInt.
        setMaxTime(String.valueOf(collectionQuestion.getTimeMax()));
        setMinTime(String.valueOf(collectionQuestion.getTimeMin()));

        mAudioContent = CommonUtil.matchUrlPatten(collectionQuestion.getContent());

        taskId = ((AbstractCollectionTaskActivity) activity).getCollectionTaskId();
        pageId = ((AbstractCollectionTaskActivity) activity).getCollectionPageId();
        showId = String.valueOf(collectionQuestion.getShowId());
        isUploadMode = ((AbstractCollectionTaskActivity) activity).isUploadMode();
        // The upload manager is built around this same container, so clips added later are the
        // ones it uploads.
        if (null == mAudioContainer) {
            mAudioContainer = new CollectionMultiFileContainer();
        }
        if (null == mFileUploadManager) {
            mFileUploadManager = new CollectionFileUploadManager(mAudioContainer);
        }
        mAudioViewList = new ArrayList<Button>();
        //初始化标注载体
        List<MediaViewHolder> taskHolder = (List<MediaViewHolder>) taskContainer.getTag();
        // The container view's tag must hold a list of MediaViewHolder; a null tag leaves no
        // buttons bound.
        addAudioViews(taskHolder);

        return this;
    }

    /**
     * Only "min_device_num" is read; a non-numeric value throws NumberFormatException, and a
     * missing key keeps the default of 1.
     */
    @Override
    public ICollectionTaskInputHandler setExtraParams(Map<String, String> inputParams) {
        if (inputParams.containsKey("min_device_num")) {
            minLimitDeviceNum = Integer.parseInt(inputParams.get("min_device_num"));
        }
        return this;
    }

    /**
     * 添加音频按钮并绑定点击事件
     *
     * @param audioVhs
     */
    public void addAudioViews(List<MediaViewHolder> audioVhs) {
        // With a null list the count is left as it was and no buttons are bound.
        if (null != audioVhs) {
            mAudioViewCount = audioVhs.size();
            for (MediaViewHolder btnHolder : audioVhs) {
                Button btn = (Button) btnHolder.getButtonView();
                // All buttons share one tag and the same listeners; the handlers find a slot by
                // its list position, not by tag.
                btn.setTag(AUDIO_BTN_TAG);
                btn.setOnClickListener(mImageOnClickListener);
                btn.setOnLongClickListener(mBtnOnLongClickListener);
                mAudioViewList.add(btn);
            }
        }
    }

    /**
     * 跳转到录音界面
     */
    public void goTakeAudio() {

        // Recording is allowed only in state 2, after enough devices are ready and while no
        // recording is running.
        if (state != 2) {
            if (state == 3) {
                SysFacade.showToast("该题正在录制～");
            } else {
                SysFacade.showToast("该题状态不对，无法录制～");
            }
            return;
        }
        // State becomes 3 before the temp file is made, so if no file can be made the state stays
        // 3 and no capture screen opens.
        setState(3);
        Intent intent = new Intent();
        // A new timestamped temp file each time, kept in a field so handleIntent can find it when
        // the capture screen returns.
        mTmpAudioFile = CollectionFileManager.getTempAudioFileWithTimeStamp(mActivity);
        intent.setClass(mActivity, CollectionMultiDeviceControlAudioCaptureActivity.class);
        if (null != mTmpAudioFile) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTmpAudioFile.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mMaxTime);
            intent.putExtra(EXTRA_SAMPLE_RATE, mSampleRate);
            intent.putExtra(EXTRA_QUALITY, mQuality);
            intent.putExtra(EXTRA_CONTENT, mAudioContent);
            intent.putExtra(EXTRA_MIN_TIME, mMinTime);
            intent.putExtra(EXTRA_QUE_SHOW_ID, showId);
            mActivity.startActivityForResult(intent, mViewId);
        }
    }

    /**
     * 根据index删除音频文件
     *
     * @param index
     */
    public void deleteAudioFileAt(int index) {
        getAudioContainer().deleteAudioFileAt(index);
    }

    /**
     * Creates an empty container on demand, so callers get an empty list rather than null even
     * before init.
     */
    public List<Map.Entry<File, Map<String, String>>> getAudioFiles() {
        if (mAudioContainer == null) {
            mAudioContainer = new CollectionMultiFileContainer();
        }
        return mAudioContainer.getFiles();
    }

    @NonNull
    private String getPrefix() {
        // Object key prefix from task, page and question id; uploadFile appends each file name to
        // it.
        return CommonUtil.getBosObjectPre(taskId, pageId, String.valueOf(mQue.getId()));
    }

    /**
     * 上传音频文件
     */
    public void uploadFile() {
        // Starts uploads only for entries whose status is STATUS_WAIT and whose file exists, and
        // skips entries in any other status, so calling this after each new clip does not resend
        // earlier ones.
        List<Map.Entry<File, Map<String, String>>> fileEntryList = getAudioContainer().getFiles();
        int fileCount = fileEntryList.size();
        // The index also stays below the button count; an exception on one entry is logged and the
        // loop goes on with the rest.
        for (int index = 0; index < fileCount && index<mAudioViewList.size(); ++index) {
            try{
                Map.Entry<File, Map<String, String>> entry = fileEntryList.get(index);
                File file = entry.getKey();
                if (CollectionMultiFileContainer.getFileStatus(entry) == CollectionMultiFileContainer.STATUS_WAIT
                        && file != null && file.exists()) {
                    String prefileName = file.getName();
                    String objectName = getPrefix() + prefileName;
                    getFileUploadManager().startUploadFile(index, objectName, entry, isUploadMode, taskId);
                }

            }catch (Exception e){
                e.printStackTrace();
                LogHelper.log(e);
            }

        }
    }
    /**
     * 强制创建初始的上传信息
     */
    public Map<String, String> genInitFileInfo() {
        // New entries start with empty url and md5 and status "0".
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", "");
        info.put("md5", "");
        info.put("status", String.valueOf(0));
        return info;
    }


    /**
     * 显示所有缩略图
     */
    public void refreshAudios() {
        // E.g. with five slot buttons, a maximum of three and two files: slots 0 and 1 show
        // durations, slot 2 becomes the add button, and slots 3 and 4 are hidden.
        int audioCount = getAudioFiles().size();
        for (int index = 0; index < audioCount; ++index) {
            try{
                displayThumb(index);
            }catch (Exception e){
                e.printStackTrace();
                LogHelper.log(e);
            }

        }
        //未达到最大音频数量
        if (audioCount < getMaxCount() && audioCount < mAudioViewCount) {
            // The add button appears only while both the question maximum and the number of slot
            // buttons leave room; clearing then starts one past the file count, leaving that slot
            // to this call.
            addMoreAudioBtn(audioCount, getMaxCount());
        }
        // 其余的 View 内容空白化，并隐藏
        clearOtherAudios(audioCount + 1, mAudioViewCount);
    }

    public void displayThumb(int index) {
        // Bounded by the question maximum, not by file or button count; callers must make sure a
        // file exists at the index.
        if (index < 0 || index >= getMaxCount()) {
            return;
        }
        Button btn = mAudioViewList.get(index);
        btn.setBackgroundColor(SysFacade.getResourceManager().getColor(R.color.collection_page_audio_bg));
        btn.setCompoundDrawablePadding(5);
        Drawable topDrawable = SysFacade.getResourceManager().getDrawable(R.drawable.collection_page_audio_relisten_bg);
        btn.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        // Duration is measured from the file itself and shown in AudioUtil's long format.
        btn.setText(AudioUtil.getDurationToDisplay(AudioUtil.getDuration(getAudioFiles().get(index).getKey()), true));
        btn.setTextColor(SysFacade.getResourceManager().getColor(R.color.blank));
        btn.setTextSize(12.0f);
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * 删除音频并且刷新
     *
     * @param index
     */
    public void removeAudio(int index) {
        // Out-of-range or empty slots are ignored; otherwise the file leaves the container and all
        // slots are redrawn, so later clips shift one slot left.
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
     * Clears the clip look (colour, icons, text) before setting the add-audio background and
     * showing the button.
     */
    private void addMoreAudioBtn(int index, int maxCount) {
        if (index < maxCount) {
            mAudioViewList.get(index).setBackgroundColor(Color.TRANSPARENT);
            mAudioViewList.get(index).setCompoundDrawables(null, null, null, null);
            mAudioViewList.get(index).setText(null);
            mAudioViewList.get(index).setBackgroundResource(R.drawable.collection_page_take_audio);
            mAudioViewList.get(index).setVisibility(View.VISIBLE);
        }
    }

    private void clearOtherAudios(int start, int end) {
        // Returns on an empty range, e.g. start 3 and end 3. Hidden slots use GONE, so they also
        // drop out of the layout.
        if (start > end - 1) {
            return;
        }
        for (int i = start; i < end; ++i) {
            mAudioViewList.get(i).setBackgroundColor(Color.TRANSPARENT);
            mAudioViewList.get(i).setCompoundDrawables(null, null, null, null);
            mAudioViewList.get(i).setText(null);
            mAudioViewList.get(i).setBackgroundResource(R.drawable.collection_page_take_audio);
            mAudioViewList.get(i).setVisibility(View.GONE);
        }
    }

    private boolean validateIndex(int index) {
        return (index >= 0 && index < getAudioFiles().size());
    }

    /**
     * Saves the long-pressed slot, the pending temp file and the container, so a recording in
     * progress can still be collected after the activity is recreated.
     */
    public void saveBundle(Bundle outState) {
        LogHelper.log(this, "audio save bundle");
        outState.putInt("clickedAudioIndex", clickedAudioIndex);
        outState.putSerializable("tmpAudioFile", mTmpAudioFile);
        mAudioContainer.saveBundle(outState);
    }

    /**
     * Restores only the container and the temp file; clickedAudioIndex is not read back.
     */
    public void loadBundle(Bundle savedInstanceState) {
        mAudioContainer.loadBundle(savedInstanceState);
        if (null != savedInstanceState) {
            mTmpAudioFile = (File) savedInstanceState.getSerializable("tmpAudioFile");
        }
    }

    @Override
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        // State returns to 2 on every result, success or cancel, so another recording can start.
        // On success the length in seconds comes from the "TIME" extra, or 0 if it is missing.
        setState(2);
        if (resultCode == Activity.RESULT_OK) {
            // 获取录音时长
            int audio_time = data.getIntExtra("TIME", 0);
            //上传新的音频文件
            loadNewAudio(mTmpAudioFile, audio_time);
        } else if (requestCode == ACTION_TAKE_AUDIO) {
            // A non-OK result deletes the temp file only when the request code equals
            // ACTION_TAKE_AUDIO.
            if (null != mTmpAudioFile && mTmpAudioFile.exists()) {
                mTmpAudioFile.delete();
            }
        }

    }

    /**
     * Turns the capture screen's temp file into a final clip. Clips of one second or less are
     * discarded with a dialog. Longer ones are renamed and checked against mMinTime, then added,
     * uploaded and announced on the UI thread.
     */
    private void loadNewAudio(final File tmpAudioFile, int second) {
        if (null != tmpAudioFile) {
            final String tmpName = tmpAudioFile.getName();
            // The final name is derived from the converted-file name, which in turn comes from the
            // temp file's timestamp name.
            final File wavFile = CollectionFileManager.getTempConvertedAudioFileByPreviousTimerStamp(mActivity, tmpName);
            final File finalWavFile = CollectionFileManager.getFinalAudioFile(mActivity, wavFile.getName());
            // Seconds become milliseconds; e.g. a reported 1 gives 1000, which still counts as too
            // short, so at least 2 seconds are needed.
            long audio_time = second*1000;
            LogHelper.log("test", "音频时长：" + audio_time+"毫秒");
            //判断音频时长是否不超过1秒，如果是，则弹框提示
            if(audio_time <= 1000){
                DI.getInstance(IDialogBuilder.class)
                        .init(mActivity).setMessage("您录制的音频时间过短，请确认录音功能没有被禁用并重试。如果还是不行，可能是您的手机不支持我们所需音频格式，请换个手机继续做任务吧~")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create(R.layout.collection_dialog).show();
                if(tmpAudioFile.exists()){
                    //删除临时文件
                    tmpAudioFile.delete();
                }
            }else{
                LogHelper.log(this, finalWavFile.getAbsolutePath());
                // The existence check below is what detects a failed rename.
                IOHelper.rename(tmpAudioFile, finalWavFile, true);

                if (null == finalWavFile || !finalWavFile.exists()) {
                    SysFacade.showToast("语音录制失败，请重新录制～");
                    return;
                }

                int duration = AudioUtil.getDuration(finalWavFile);
                // A measured length of 1 or less, or one below the question minimum, rejects the
                // clip; it is not added to the container.
                if (duration <= 1 || duration < mMinTime) {
                    SysFacade.showToast("语音录制时间太短，请重新录制～");
                    return;
                }

                // The background step only removes a leftover temp file. The UI callback adds the
                // entry, clears the pending file, redraws, uploads and then sends readyToSubmit in
                // that order, since both the upload and the message read the container's contents.
                DI.getInstance(IEasyAsyncTaskWithUI.class).setHost((IActivityResourceHost) mActivity).setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                        if (tmpAudioFile.exists()) {
                            //删除临时文件
                            tmpAudioFile.delete();
                        }
                        return new ICallbackRunnable() {
                            @Override
                            public void runOnUIThread() throws Exception {
                                getAudioContainer().addFile(new SimpleEntry<File, Map<String, String>>(finalWavFile, genInitFileInfo()));
                                LogHelper.log(this, "current audio container: " + getAudioContainer().getFiles().size());
                                mTmpAudioFile = null;
                                refreshAudios();

                                // 添加完毕后立即上传
                                uploadFile();

                                //通知其他设备已准备好
                                sendReadyToSubmit();
                            }
                        };
                    }
                }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.audio_get_text)).setFailureMessage("音频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试").setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int result) {
                        if (result == OnFinishListener.FINISH_STATE_FAIL) {
                            LogHelper.log(this, "get audio failed");
                        }
                    }
                }).execute();

            }
        } else {
            SysFacade.showToast("音频读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }
    }

    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date start, boolean remotePicAllowed) {
        // Copies each file to its final location and deletes the source when the paths differ,
        // then replaces the container list through setList, so container and returned input point
        // at the same final files.
        CollectionFileUserInput userInput = new CollectionFileUserInput(start);
        for (Map.Entry<File, Map<String, String>> entry : getAudioFiles()) {
            File dst = CollectionFileManager.getFinalAudioFile(mActivity, entry.getKey().getName());
            // A null destination means storage is unavailable and aborts the whole collection with
            // a RuntimeException.
            if (dst == null) {
                throw new RuntimeException("SDCard not available.");
            }
            LogHelper.log(this, "save file to" + dst);
            IOHelper.copyFile(entry.getKey(), dst);
            if (!entry.getKey().getPath().equals(dst.getPath())) {
                LogHelper.log(this, "delete tmp file" + entry.getKey());
                entry.getKey().delete();
            }
            userInput.getFileList().add(new SimpleEntry<File, Map<String, String>>(dst, entry.getValue()));
        }
        setList(userInput);
        return userInput;
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        // Every failure returns the same message; the clip count must lie between the minimum and
        // maximum, both inclusive.
        if (getAudioFiles() == null) {
            return new ValidateResult(false, "请先完成录音");
        }
        if (getAudioFiles().size() < getMinCount()) {
            return new ValidateResult(false, "请先完成录音");
        }
        if (getAudioFiles().size() > getMaxCount()) {
            return new ValidateResult(false, "请先完成录音");
        }
        return new ValidateResult(true, "");
    }

    /**
     * Rebuilds the container from saved input and redraws the slots; init must already have bound
     * the buttons.
     */
    @Override
    public void recoverState(ICollectionUserInput updateInput) {
        setList(updateInput);
        refreshAudios();
    }

    /**
     * Casts to CollectionFileUserInput, so any other input type throws ClassCastException; entries
     * are rewrapped in new SimpleEntry objects holding the same File and info map.
     */
    private void setList(ICollectionUserInput updateInput) {
        List<Map.Entry<File, Map<String, String>>> list = new ArrayList<Map.Entry<File, Map<String, String>>>();
        for (ISerializableEntry<File, Map<String, String>> imageId : ((CollectionFileUserInput) updateInput).getFileList()) {
            list.add(new SimpleEntry<File, Map<String, String>>(imageId.getKey(), imageId.getValue()));
        }
        getAudioContainer().setFiles(list);
    }

    public CollectionTaskMultiDeviceDoActivity getMultiDeviceDoActivity() {
        return (CollectionTaskMultiDeviceDoActivity) getActivity();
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
     * 根据传入的采样率字符串解析采样率数值，并赋值
     *
     * @param sampleRate
     */
    public void setSampleRate(String sampleRate) {
        // Null, empty and unknown labels all give -1; e.g. "16k" gives 16000.
        if(sampleRate == null || TextUtils.equals(sampleRate,"")){
            mSampleRate = -1;
        }else if(rateMap.containsKey(sampleRate)){
            mSampleRate = rateMap.get(sampleRate);
        }else{
            mSampleRate = -1;
        }
    }

    /**
     * 音质设置
     *
     * @param quality
     */
    public void setQuality(String quality) {
        // Null or empty gives 1; non-numeric text throws NumberFormatException.
        if(quality == null || TextUtils.equals(quality,"")){
            mQuality = 1;
        }else{
            mQuality = Double.parseDouble(quality);
        }
    }

    /**
     * Null or empty falls back to the default; other text goes through Integer.parseInt and throws
     * on non-numeric input.
     */
    public void setMaxTime(String maxTime) {
        if(maxTime == null ||TextUtils.equals(maxTime,"")){
            mMaxTime = DEFAUTL_MAX_TIME;
        }else{
            mMaxTime = Integer.parseInt(maxTime);
        }
    }

    public void setMinTime(String minTime) {
        if(minTime == null || TextUtils.equals(minTime,"")){
            mMinTime = DEFAUTL_MIN_TIME;
        }else{
            mMinTime = Integer.parseInt(minTime);
        }
    }

    /**
     * Operation 0 deletes the long-pressed clip, 1 starts playing the clip at palyAudioIndex, 2
     * suspends and 3 stops the player; the handler given is passed on to the player.
     */
    @Override
    public void onFileOperation(int operationId, IFileOperationHandler operationHandler) {
        if (mMediaPlayer == null) {
            LogHelper.log(this, "[BUG] Initialize new mediaPlayer in audio");
            mMediaPlayer = new CollectionMediaPlayer();
        }
        switch (operationId) {
            // Deletion requires the slot to lie within both the question maximum and the current
            // file list. Starting playback requires palyAudioIndex to point at an existing file.
            case 0: {
                //删除
                if (clickedAudioIndex < 0 || clickedAudioIndex >= mMaxCount || clickedAudioIndex >= getAudioContainer().getFiles().size()) {
                    break;
                }
                int status = getAudioContainer().getFileStatus(clickedAudioIndex);
                // A clip still uploading cannot be deleted.
                if (status == CollectionMultiFileContainer.STATUS_UPLOAD) {
                    SysFacade.showToast("语音上传中，可稍后再操作～");
                } else {
                    removeAudio(clickedAudioIndex);
                    // Keeps the play index on the same clip after an earlier one is removed; e.g.
                    // deleting slot 0 while slot 2 was last played moves the index to 1.
                    if (palyAudioIndex > clickedAudioIndex) {
                        palyAudioIndex--;
                    }
                }
                break;
            }
            case 1: {
                //开始播放
                mMediaPlayer.startPlaying(getAudioFiles().get(palyAudioIndex).getKey(), operationHandler);
                break;
            }
            case 2: {
                // 暂停播放
                mMediaPlayer.suspendPlaying(operationHandler);
                break;
            }
            case 3: {
                // 停止播放
                mMediaPlayer.stopPlaying(operationHandler);
                break;
            }
        }
    }

    /**
     * Clears the playing flag at once, then on the UI thread resets the slot's animation to its
     * first frame and asks the player to stop with operation 3.
     */
    public void stopAudio() {
        if (audioOperationHandler == null) {
            audioOperationHandler = new AudioOperationHandler();
        }

        isAudioPlaying = false;

        // The background step does no work; the task serves only to run the callback on the UI
        // thread.
        DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        // Index 1 of getCompoundDrawables is the top drawable set by displayThumb;
                        // the cast assumes it is an AnimationDrawable.
                        AnimationDrawable drawable = (AnimationDrawable) mAudioViewList.get(palyAudioIndex).getCompoundDrawables()[1];
                        drawable.stop();
                        drawable.selectDrawable(0);
                        onFileOperation(3, audioOperationHandler);
                    }
                };
            }
        }).executeParallelly();
    }

    /**
     * Marks playback as running, starts the slot's top animation and asks the player to start with
     * operation 1; the seconds timer starts only when AudioOperationHandler receives operation 4.
     */
    public void playAudio() {
        if (audioOperationHandler == null) {
            audioOperationHandler = new AudioOperationHandler();
        }

        isAudioPlaying = true;

        AnimationDrawable drawable = (AnimationDrawable) mAudioViewList.get(palyAudioIndex).getCompoundDrawables()[1];
        drawable.start();
        onFileOperation(1, audioOperationHandler);
    }

    /**
     * Resets the count, shows "00 : 00" and schedules a tick every second after a one-second
     * delay; each tick moves to the UI thread, adds a second and rewrites the playing slot's text.
     */
    private void startTimerTask() {
        mSecond = 0;
        mTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        mSecond++;
                        mAudioViewList.get(palyAudioIndex).setText(AudioUtil.getDurationToDisplay(mSecond, false));
                    }
                });
            }
        };
        mAudioViewList.get(palyAudioIndex).setText("00 : 00");
        // A new Timer is made on each start; only the newest is kept in mTimer for operation 3 to
        // cancel.
        mTimer = new Timer();
        mTimer.schedule(mTask, 1000, 1000);
    }

    //发送消息告知其他设备，自己已经录音结束.
    public void sendReadyToSubmit() {
        // No message is sent until at least mMinCount clips exist.
        if (null == getAudioFiles()) {
            return;
        }
        if (getAudioFiles().size() < getMinCount()) {
            return;
        }

        getMultiDeviceDoActivity().sendWsMessage("readyToSubmit", showId);

    }

    public void setState(int state) {
        this.state = state;
    }


    /**
     * Posts to the UI thread, so it can be called from any thread; it turns slot 0 into a progress
     * button showing the text under "准备进度".
     */
    public void displayFirstButton(final String text, final int drawableId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button btn = mAudioViewList.get(0);
                btn.setBackgroundResource(drawableId);
                btn.setGravity(Gravity.CENTER_HORIZONTAL);
                btn.setPadding(0, DensityHelper.dip2px(getActivity(), 12), 0, 0);
                btn.setText("准备进度\n"+text);
                btn.setTextColor(SysFacade.getResourceManager().getColor(R.color.blank));
                btn.setTextSize(14.0f);
                btn.setVisibility(View.VISIBLE);
            }
        });
    }

    public void refreshAudiosOnUiThread(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAudios();
            }
        });
    }

    /**
     * E.g. 2 ready devices with a minimum of 3 gives "2/3"; the icon is green unless a question is
     * already chosen, then gray. States 0 and 1 change only slot 0, state 2 redraws all slots, and
     * state 3 changes nothing.
     */
    public void refreshPrepareButton(int newReadyDeviceNum){
        String text = (newReadyDeviceNum+"/"+minLimitDeviceNum);

        int drawableId = R.drawable.collection_audio_green_ready;
        if (getMultiDeviceDoActivity().isChoiceSelectedQueId()) {
            drawableId = R.drawable.collection_audio_gray_ready;
        }
        switch (state) {
            case 0:
            case 1:
                displayFirstButton(text, drawableId);
                break;
            case 2:
                refreshAudiosOnUiThread();
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    /**
     * Same branching as refreshPrepareButton, but always with the waiting drawable.
     */
    public void refreshReadyButton(int newReadyDeviceNum){
        String text = (newReadyDeviceNum+"/"+minLimitDeviceNum);
        int drawableId = R.drawable.collection_audio_waiting;

        switch (state) {
            case 0:
            case 1:
                displayFirstButton(text, drawableId);
                break;
            case 2:
                refreshAudiosOnUiThread();
                break;
            case 3:
                break;
            default:
                break;
        }

    }

    /**
     * 进行状态刷新
     */
    public void changeState(int readyDeviceNum){
       // Sets state to 2 when the count reaches the minimum, whatever the current state, including
       // 3; a lower count leaves state unchanged.
       if(readyDeviceNum >= minLimitDeviceNum) state = 2;
    }

    /**
     * Reacts to playback events by id: 4 starts the seconds timer, 2 cancels the current timer
     * task, 3 cancels the timer and restores the slot's duration text and idle frame, and 5 runs
     * one tick at once.
     */
    public class AudioOperationHandler implements IFileOperationHandler {

        @Override
        public void handleOperation(int operationId) {
            switch (operationId) {
                case 4: {
                    //开始计时
                    startTimerTask();
                    break;
                }
                case 2: {
                    // 暂停播放
                    if (mTask != null) {
                        // Cancelling only the task keeps mTimer alive; operation 3 cancels the
                        // timer itself.
                        mTask.cancel();
                    }
                    break;
                }
                case 3: {
                    // 停止播放
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    // Text is reset from the file's measured duration, not from the tick count.
                    mAudioViewList.get(palyAudioIndex).setText(AudioUtil.getDurationToDisplay(AudioUtil.getDuration(getAudioFiles().get(palyAudioIndex).getKey()), true));

                    AnimationDrawable drawable = (AnimationDrawable) mAudioViewList.get(palyAudioIndex).getCompoundDrawables()[1];
                    drawable.stop();
                    drawable.selectDrawable(0);
                    // Cleared here as well, so either stop path leaves playback marked idle.
                    isAudioPlaying = false;
                    break;
                }
                case 5: {
                    if (mTask != null) {
                        // Runs the task body directly, which posts one extra increment to the UI
                        // thread.
                        mTask.run();
                    }
                    break;
                }
            }
        }
    }

}
