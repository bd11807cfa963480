/*
 * Drives a row of audio slot buttons for a step task. Each recorded file shows as a green button
 * with a play icon and its duration, the first empty slot becomes a "take audio" button, and slots
 * past that are hidden. initAudioGather must run before addImageViews, because it creates the
 * button list that addImageViews fills. Loading events from the inherited audio handling are
 * passed on to the host event port, and a finished load redraws the slots. Tapping a filled slot
 * records clickedAudioIndex and opens a pop-up whose choices come back through onFileOperation to
 * delete, play, pause or stop that file, while recoverState, validateInput and getUserInput
 * rebuild, check and export the file list.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.ui.handler.MultiAudioHandler;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.AudioListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

public class StepTaskMultiAudioHandler extends MultiAudioHandler implements
        IFileOperationListener, IStepTaskInputHandler {

    /**
     * Bounds on the number of recordings: refreshAudios and removeAudio limit slots by maxCount,
     * and validateInput checks the file count against both bounds.
     */
    private int minCount;
    private int maxCount;

    /**
     * Receives the loading, loaded and failed events. It must be set before any audio load starts,
     * because the listeners call it directly.
     */
    private IEventPort<EventObject> _eventPortFromHost;
    /**
     * Index of the filled slot the pop-up acts on. It is -1 until a filled slot is tapped and is
     * carried across recreation through the bundle.
     */
    private int clickedAudioIndex = -1;
    private StepMediaPlayer stepMediaPlayer;

    public static final String AUDIO_BTN_TAG = "audio_btn";
    private List<Button> _audioViewList;
    private DynamicFragment fragment;
    /**
     * Number of slot buttons given to addImageViews; refreshAudios neither adds a take-audio
     * button nor hides slots at or past this count.
     */
    private int audioViewCount;
    boolean mNecessary;
    private int mViewId;

    public IEventPort<EventObject> getEventPortFromHost() {
        return _eventPortFromHost;
    }

    public void setEventPortFromHost(
            IEventPort<EventObject> _eventPortFromHost) {
        this._eventPortFromHost = _eventPortFromHost;
    }

    /**
     * The host is cast to DynamicFragment, so it must be one. viewId goes into the inherited
     * mHandlerId, while getViewId returns the separate mViewId set through setViewId.
     */
    public StepTaskMultiAudioHandler(IActivityResourceHost host, int viewId) {
        super(host);
        fragment = (DynamicFragment) host;
        mHandlerId = viewId;
    }
    
    /**
     * Runs its body once per handler, guarded by audioInitedFlag. A saved bundle without the key
     * leaves clickedAudioIndex at -1.
     */
    public void initAudioGather(Bundle savedInstanceState) {
        if(!audioInitedFlag) {            
            _audioViewList = new ArrayList<Button>();
            if (savedInstanceState != null) {
                clickedAudioIndex = savedInstanceState.getInt("clickedAudioIndex",
                        -1);
            }
            initAudioHandler();
            
            audioInitedFlag = true;
        }
    }

    public void initAudioHandler() {
        setOnAudioLoadingListener(new OnAudioLoadingListener() {

            @Override
            public void onAudioLoading() {
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this,
                                "audioLoading", null));
            }
        });
        setOnAudioLoadedListener(new OnAudioLoadedListener() {

            @Override
            public void onAudioLoaded(File audioFile) {
                // Redrawing before firing the event means the host is notified only after the new
                // file's slot is already shown.
                refreshAudios();
                // 音频成功添加后，立即将最新更新通知Fragment。
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this,
                                "audioLoaded", audioFile));
            }
        });

        setOnAudioLoadingFailedListener(new OnAudioLoadingFailedListener() {

            @Override
            public void onAudioLoadingFailed() {
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this,
                                "audioLoadingFailed", null));

            }
        });
    }

    /**
     * The slot index is found by the tapped button's position in _audioViewList. An index at or
     * past the file count is the empty slot, so a new recording starts. A button not in the list
     * gives -1, which fails validateIndex, so nothing happens.
     */
    private View.OnClickListener _imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button audioBtn = (Button) v;
            final int i = _audioViewList.indexOf(audioBtn);

            if (i >= getAudioContainer().getAudioFiles().size()) {
                goTakeAudio();
            } else {
                clickedAudioIndex = i;
                if (validateIndex(clickedAudioIndex)) {
                    // The builder registered under "audio_type" gets this handler as its
                    // IFileOperationListener, so the user's choice returns to onFileOperation.
                    DI.getInstance(IPopUpDialogBuilder.class, "audio_type")
                            .init(fragment.getActivity(),
                                    StepTaskMultiAudioHandler.this)
                            .showPopUp(getAudioFiles().get(clickedAudioIndex));
                }
            }
        }
    };

    private boolean audioInitedFlag = false;
    /**
     * Tags each slot button and wires it to the shared click listener. audioViewCount becomes the
     * size of the list passed in.
     */
    public void addImageViews(List<MediaViewHolder> imgViewList) {
        if (imgViewList != null) {
            audioViewCount = imgViewList.size();

            for (MediaViewHolder holder : imgViewList) {
                Button audioBtn = (Button) holder.getButtonView();
                audioBtn.setTag(AUDIO_BTN_TAG);
                audioBtn.setOnClickListener(_imageOnClickListener);
                _audioViewList.add(audioBtn);
            }
        }
    }

    @Override
    public void saveBundle(Bundle outState) {
        LogHelper.log(this, "audio save bundle");
        // Stored under the same key that initAudioGather reads back.
        outState.putInt("clickedAudioIndex", clickedAudioIndex);
        super.saveBundle(outState);
    }

    /**
     * Example: with 2 files, maxCount 3 and 4 slots, slots 0 and 1 show durations, slot 2 becomes
     * the take-audio button and slot 3 is hidden. With 3 files, no take-audio button is added and
     * clearOtherPhotos(4, 4) returns at once.
     */
    public void refreshAudios() {
        int audioNum = getAudioFiles().size();
        for (int idx = 0; idx < audioNum; idx++) {
            displayThumb(idx);
        }
        
        if(audioNum < getMaxCount() 
                && audioNum < audioViewCount) {
            addMorePhotoBtn(audioNum, getMaxCount());
        }
        
        clearOtherPhotos(audioNum + 1, audioViewCount);
    }

    /**
     * endIndex is the max count, so the take-audio button appears only while another recording is
     * allowed. Drawables and text are reset because the slot may have shown a recording before.
     */
    private void addMorePhotoBtn(int startIndex, int endIndex) {
        if(startIndex < endIndex) {
            _audioViewList.get(startIndex).setBackgroundColor(Color.TRANSPARENT);
            _audioViewList.get(startIndex).setCompoundDrawables(null, null, null, null);
            _audioViewList.get(startIndex).setText(null);
            _audioViewList.get(startIndex).setBackgroundResource(R.drawable.v3_i_take_audio);
            _audioViewList.get(startIndex).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * INVISIBLE keeps each hidden slot's space in the layout. An empty range returns early.
     */
    private void clearOtherPhotos(int startIndex, int endIndex) {
        if(startIndex > endIndex - 1) {
            return;
        }    
        for (int index = startIndex; index < endIndex; index++) {
            _audioViewList.get(index).setBackgroundColor(Color.TRANSPARENT);
            _audioViewList.get(index).setCompoundDrawables(null, null, null, null);
            _audioViewList.get(index).setText(null);
            _audioViewList.get(index).setBackgroundResource(R.drawable.v3_i_take_audio);
            _audioViewList.get(index).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Out-of-range indexes and slots without a file are ignored, so a delete with
     * clickedAudioIndex still at -1 does nothing.
     */
    public void removeAudio(int index) {
        if(index < 0 || index >= getMaxCount()){
            return;
        }
        if(index >= getAudioFiles().size()){
            return;
        }
        LogHelper.log(this, "index is:" + String.valueOf(index));
        deleteAudioFileAt(index);
        refreshAudios();
    }

    /**
     * Only maxCount is checked here, so callers must keep index below the number of slot buttons
     * and the number of files. The label is the file's duration from AudioUtil, formatted for
     * display.
     */
    public void displayThumb(int index) {
        if(index < 0 || index >= getMaxCount()){
            return;
        }
        Button audioBtn = _audioViewList.get(index);

        audioBtn.setBackgroundColor(SysFacade.getResourceManager().getColor(
                R.color.hex_8fc31f_green));
        audioBtn.setCompoundDrawablePadding(5);
        audioBtn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_play),
                null, null);

        int duration = AudioUtil.getDuration(getAudioFiles().get(index));
        String timeStr = AudioUtil.getDurationToDisplay(duration, true);
        audioBtn.setText(timeStr);
        audioBtn.setTextColor(SysFacade.getResourceManager()
                .getColor(R.color.blank));
        audioBtn.setTextSize(12);
        audioBtn.setVisibility(View.VISIBLE);
    }

    private boolean validateIndex(int clickedImageIndex) {
        return clickedImageIndex >= 0
                && clickedImageIndex < getAudioFiles().size();
    }

    /**
     * The player is created on first use.
     */
    @Override
    public void onFileOperation(int optActionName, IFileOperationHandler handler) {
        if (stepMediaPlayer == null) {
            LogHelper
                    .log(this, "[BUG] Initialize new mediaPlayer in audio");
            stepMediaPlayer = new StepMediaPlayer();
        }
        // 0: delete, 1: play, 2: suspend, 3: stop
        switch (optActionName) {
            case StepTaskConstants.LISTENER_FILE_DELETE:
                removeAudio(clickedAudioIndex);
                break;
            case StepTaskConstants.LISTENER_AUDIO_START:
                // Reads clickedAudioIndex without validateIndex. Playback therefore relies on the
                // pop-up having been opened for a valid slot, and action codes outside the four
                // cases are ignored.
                stepMediaPlayer.startPlaying(getAudioFiles().get(clickedAudioIndex), handler);
                break;
            case StepTaskConstants.LISTENER_AUDIO_SUSPEND:
                stepMediaPlayer.suspendPlaying(handler);
                break;
            case StepTaskConstants.LISTENER_AUDIO_STOP:
                stepMediaPlayer.stopPlaying(handler);
                break;
        }

    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Copies each recording into the final audio location from FileManager under its own file name
     * and lists the copies tagged "audio". A null destination stops the export with a
     * RuntimeException.
     */
    @Override
    public IUserInput getUserInput(ILocation location, Date date,
            boolean attachmentNeeded) {
        AudioListUserInput userInput = null;

        userInput = new AudioListUserInput(date);
        for (File audio : getAudioFiles()) {
            File audioFile = FileManager.getFinalAudioFile(fragment.getActivity(),
                    audio.getName());
            if (audioFile == null) {
                throw new RuntimeException("SDCard not available.");
            }
            IOHelper.copyFile(audio, audioFile);
            userInput.getAudioFileList().add(
                    new SimpleEntry(audioFile, "audio"));
        }
        
        return userInput;
    }

    /**
     * Passes only when the file count lies between minCount and maxCount inclusive; for example,
     * with bounds 1 and 3, zero files fail and two pass. Every failure returns the same message.
     */
    @Override
    public ValidateResult validateInput(ILocation location) {
        if (getAudioFiles() == null) {
            return new ValidateResult(false, "请先完成录音");
        }
        if(getAudioFiles().size() < getMinCount()){
            return new ValidateResult(false, "请先完成录音");
        }
        if(getAudioFiles().size() > getMaxCount()){
            return new ValidateResult(false, "请先完成录音");
        }
        return new ValidateResult(true, "");
    }

    /**
     * The input must be an AudioListUserInput. Entry keys are cast to File, the form getUserInput
     * stores, so the restored list points at the exported copies before the slots are redrawn.
     */
    @Override
    public void recoverState(IUserInput userInput) {
        List<File> audioFileList = new ArrayList<File>();
        for(ISerializableEntry entry : ((AudioListUserInput) userInput).getAudioFileList()){
            audioFileList.add((File)entry.getKey());
        }
        getAudioContainer().setAudioFiles(audioFileList);
        refreshAudios();
    }

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int mViewId) {
        this.mViewId = mViewId;
    }

    @Override
    public boolean isNecessary() {
        return mNecessary;
    }

    public void setNecessary(boolean mNecessary) {
        this.mNecessary = mNecessary;
    }
}
