/*
 * Runs the community voice-recording page as a three-panel flow. Button clicks toggle the start,
 * stop and submit panels while CommunityAudioRecorderHandler records, plays and clears the audio.
 * Submitting runs an async upload: it adds the recorded duration to the argument Bundle from
 * CommunityFragment, uploads the recording through CommunityTaskService, and on success asks the
 * parent to open the edit page for the returned id. The back button and a successful upload both
 * leave this page through the parent's callWebView.
 */
package com.baidu.addressugc.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.community.manager.CommunityAudioRecorderHandler;
import com.baidu.addressugc.community.manager.CommunityTaskService;
import com.baidu.addressugc.community.model.CommunityDialectUploadResult;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;

/**
 * 
 * 社区页录音功能
 *
 */
public class CommunityTapeFragment extends AbstractCommunityTabFragment
                                        implements View.OnClickListener {
    private CommunityAudioRecorderHandler _audioRecorderHandler;

    /**
     * These redeclare the parent class's fields of the same name. The overridden setters below
     * fill only these copies, and this class reads only these copies.
     */
    private CommunityFragment _parentContext;
    
    private Bundle _savedInstanceState;

    private TextView _welcomeHint;

    private Button _startTapeBtn;

    private Button _stopTapeBtn;

    private Button _submitBtn;

    private Button _reTapeBtn;

    private Button _listenTapeBtn;

    private TextView _audioDuration;

    private LinearLayout _llStartTape;

    private LinearLayout _llStopTape;

    private LinearLayout _llSubmitTape;
    
    private CommunityDialectUploadResult _uploadResult;

    @Override
    public void setParentContext(CommunityFragment parentContext) {
        this._parentContext = parentContext;
    }

    @Override
    public void setSavedInstanceState(Bundle savedInstanceState) {
        this._savedInstanceState = savedInstanceState;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_fragment_community_tape, container, false);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        // Views are looked up through the activity rather than through this fragment's own view,
        // so they resolve anywhere in the activity's hierarchy once this layout is attached.
        _welcomeHint = (TextView)getActivity().findViewById(R.id.text_community_welcome);
        
        // This requires the current user to be a BdussUserIdentity.
        _welcomeHint.setText("hi   " + SysFacade.getAuthManager().getCurrentUser().getUserName() + ", 欢迎上传你的声音！");

        _startTapeBtn = (Button)getActivity().findViewById(R.id.btn_community_start_tape);

        _startTapeBtn.setOnClickListener(this);

        _stopTapeBtn = (Button)getActivity().findViewById(R.id.btn_community_stop_tape);

        _stopTapeBtn.setOnClickListener(this);

        _submitBtn = (Button)getActivity().findViewById(R.id.btn_community_submit_tape);

        _submitBtn.setOnClickListener(this);

        _reTapeBtn = (Button)getActivity().findViewById(R.id.btn_community_re_tape);

        _reTapeBtn.setOnClickListener(this);

        _listenTapeBtn = (Button)getActivity().findViewById(R.id.btn_community_listen_tape);

        _listenTapeBtn.setOnClickListener(this);

        _audioDuration = (TextView)getActivity().findViewById(R.id.text_community_tape_duration);

        _llStartTape = (LinearLayout)getActivity().findViewById(R.id.ll_community_start_tape);

        _llStopTape = (LinearLayout)getActivity().findViewById(R.id.ll_community_stop_tape);

        _llSubmitTape = (LinearLayout)getActivity().findViewById(R.id.ll_community_submit_tape);

        // The handler is created last because it receives the stop button, which must be looked up
        // first.
        _audioRecorderHandler = new CommunityAudioRecorderHandler(this, _stopTapeBtn);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // ---------------------------------- 设置左侧按钮为返回按钮
        Button titleLeftBtn = (Button)getView().findViewById( R.id.btn_title_left );
        // The back button is set up again on every resume. Tapping it asks the parent to replace
        // this page with the community index.
        titleLeftBtn.setBackgroundDrawable(SysFacade.getResourceManager().getDrawable( R.drawable.v3_i_back));
        titleLeftBtn.setOnClickListener( new View.OnClickListener() {
    
            @Override
            public void onClick( View v ) {
            	_parentContext.callWebView(AppConstants.COMMUNITY_INDEX);
            }
        } );

    }

    @Override
    public void onClick(View view) {
        // Clicks move the layout through the start, stop and submit panels. Start hides the start
        // panel and shows the stop panel. Stop shows the submit panel with the duration as, for
        // example, "12 s". Re-tape returns to the stop panel.
        switch (view.getId()) {
            case R.id.btn_community_start_tape:
                _llStartTape.setVisibility(View.GONE);
                _llStopTape.setVisibility(View.VISIBLE);
                _audioRecorderHandler.startRecording();
                break;
            case R.id.btn_community_stop_tape:
                _audioRecorderHandler.stopRecording();
                _llStopTape.setVisibility(View.GONE);
                _llSubmitTape.setVisibility(View.VISIBLE);
                _audioDuration.setText(_audioRecorderHandler.getCurrentSeconds() + " s");
                break;
            case R.id.btn_community_listen_tape:
                _audioRecorderHandler.startPlaying();
                break;
            case R.id.btn_community_re_tape:
                // Playback of the previous take is stopped before recording restarts. The stop
                // button's label is reset to zero seconds for the new take.
                if (_audioRecorderHandler.isPlaying()) {
                    _audioRecorderHandler.stopPlaying();
                }
                _stopTapeBtn.setText("0s    停止录音");
                _llSubmitTape.setVisibility(View.GONE);
                _llStopTape.setVisibility(View.VISIBLE);
                _audioRecorderHandler.restartRecording();
                break;
            case R.id.btn_community_submit_tape:
                submit();
                break;
            default:
                break;
        }
    }
    
    /**
     * validate always returns true, so every tap on submit starts an upload.
     */
    public void submit() {
        if (validate()) {
            // The result is cleared first so that onFinish cannot act on a result left over from
            // an earlier submit.
            _uploadResult = null;
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setTimeout(600000)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                            LogHelper.log(this, "runnable");
                            // The duration is written into the Bundle shared with
                            // CommunityFragment, next to the type, typeInfo, key and csrfToken
                            // that callTape put there. The service is built from that Bundle
                            // afterwards.
                            _savedInstanceState.putString("duration",
                                    _audioRecorderHandler.getCurrentSeconds() + "");
                            _uploadResult = new CommunityTaskService(_savedInstanceState).uploadFile(
                                    new File(_audioRecorderHandler.getRecordFilePath()), control);
                            // No callback runnable is returned; the upload result reaches onFinish
                            // through the _uploadResult field instead.
                            return null;
                        }
                    }).setWorkingMessage("正在提交").setSuccessMessage("提交成功")
                    .setOnFinishListener(new OnFinishListener() {
                        // On success the recording is cleared whether or not the server accepted
                        // it. Only a non-null result that reports success navigates to the edit
                        // address with its id appended. Any state other than success or cancel
                        // shows the retry toast.
                        @Override
                        public void onFinish(int stateCode) {
                            // 0: 成功, 2: 取消
                            if (stateCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                                LogHelper.log(this, "post success");
                                _audioRecorderHandler.stopAndClear();
                                if (_uploadResult != null && _uploadResult.isSuccess()) {
                                	_parentContext.callWebView(AppConstants.COMMUNITY_EDIT + _uploadResult.getId());
                                }
                            } else if (stateCode == OnFinishListener.FINISH_STATE_CANCEL) {
                                SysFacade.showToast("您已取消提交操作");
                            } else {
                                SysFacade.showToast("提交失败，请重新点击提交按钮");
                            }
                        }
                    }).execute();
        }
    }

    /**
     * 检查参数非法性
     */
    public boolean validate() {
        return true;
    }
    
    @Override
    public void onDestroy() {
        // Recording and playback are both stopped before super.onDestroy, so neither is left
        // active while this fragment is torn down.
        _audioRecorderHandler.stopAndClear();
        _audioRecorderHandler.stopPlaying();
        super.onDestroy();
    }
}
