/*
 * Shows one candidate at a time from a list handed over by the vote list screen. The user can
 * swipe between candidates and vote for the one on screen. Each successful vote lowers a local
 * count of votes left, adds one to the candidate's count and records that candidate. On finish,
 * the recorded candidates and the number of votes used go back as the result. Every redraw goes
 * through refreshView, which reads the candidate at _currentIndex, so the index must stay inside
 * the list.
 */
package com.baidu.addressugc.tasks.vote.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.tasks.vote.agent.VoteInfoAgent;
import com.baidu.addressugc.tasks.vote.model.CandidateListItemData;
import com.baidu.addressugc.tasks.vote.model.VoteTaskInfo;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示候选人大图的页面
 */
public class CandidateDetailActivity extends AbstractAddressUGCActivity {
    //影像View
    private NetworkedCacheableImageView _ivHeadImg;
    //姓名
    private TextView _tvName;
    //投票按钮
    private Button _btnVote;
    //描述
    private TextView _tvDesc;
    
    //本次投票的候选人员
    private List<CandidateListItemData> _candidates;
    //在上述候选人员中的索引
    private int _currentIndex;
    //任务信息
    private VoteTaskInfo _taskInfo;
    //投票改变的候选人
    private List<CandidateListItemData> _changedCandidatesData = new ArrayList<CandidateListItemData>();
    //总共可投票的次数
    private int _originalLeftVoteNum = 0;
    //当前剩余可投票次数
    private int _leftVoteNum;
    //代理类
    private VoteInfoAgent _agent = new VoteInfoAgent();
    //是否改变票数的标志位
    private boolean _voted = false;
    
    //使用SlideGuestureListener识别滑动事件
    private GestureDetector _destureDetector;
    
    /**
     * The extras are the ones VoteActivity puts in the Bundle. A missing index defaults to 0. A
     * missing vote count defaults to 0, which leaves the vote button disabled. refreshView runs
     * right away, so the candidate list must be non-empty and the index within range.
     */
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        
        setContentView(R.layout.v3_activity_candidate_detail);
        
        _taskInfo = (VoteTaskInfo)getIntent().getSerializableExtra("task_info");
        _candidates = (List<CandidateListItemData>)getIntent().getSerializableExtra("candidates");
        _currentIndex = getIntent().getIntExtra("current_index", 0);
        _originalLeftVoteNum = getIntent().getIntExtra("candidate_num", 0);
        // The starting count is kept apart from the running count so finish can work out how many
        // votes were used.
        _leftVoteNum = _originalLeftVoteNum;
        
        _ivHeadImg = (NetworkedCacheableImageView)findViewById(R.id.iv_head_img);
        _tvName = (TextView)findViewById(R.id.tv_candidate_name);
        _btnVote = (Button)findViewById(R.id.btn_vote);
        _btnVote.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                vote();
            }
        });
        _tvDesc = (TextView)findViewById(R.id.tv_candidate_desc);
        
        // The title needs _taskInfo, and refreshView needs the views looked up above, so both
        // calls come after those steps.
        configTitleBar();
        
        refreshView();
        
        _destureDetector = new GestureDetector(this, new SlideGuestureListener(this));
    }
    
    /**
     * 配置标题栏样式
     */
    private void configTitleBar() {
        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.setTitle(_taskInfo.getName());
        //配置后退按钮
        Drawable leftBtnIcon = getResources().getDrawable(R.drawable.v3_i_back);
        titleBarController.configBackButton(null, leftBtnIcon);
    }

    /**
     * 根据当前活动候选人信息，刷新View
     */
    private void refreshView() {
        // Refresh headImg
        if (!TextUtils.isEmpty(_candidates.get(_currentIndex).getLargeImgUrl())) {
            _ivHeadImg.setVisibility(View.VISIBLE);
            _ivHeadImg.loadImage(_candidates.get(_currentIndex).getLargeImgUrl(), false, null);
        }
        else{
            // When a candidate has no large image URL, the image view is removed from layout
            // (GONE) rather than showing stale content from the previous candidate.
            _ivHeadImg.setVisibility(View.GONE);
        }
        
        // Refresh text info
        _tvName.setText(_candidates.get(_currentIndex).getName());
        // The description and intro are shown in one text view, separated by a blank line.
        _tvDesc.setText(_candidates.get(_currentIndex).getDescription() + "\n\n" + _candidates.get(_currentIndex).getIntro());
        // The button's label is the candidate's current vote count. The button is enabled only
        // while votes are left, so it turns off after the last vote.
        _btnVote.setText(String.valueOf(_candidates.get(_currentIndex).getVoteNum()));
        _btnVote.setEnabled(_leftVoteNum > 0);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events count as handled only when the gesture detector consumes them.
        if (_destureDetector.onTouchEvent(event)){
            return true;
        }
        return false;
    }
    
    /**
     * 投票
     */
    private void vote(){
        // The count is checked here as well as through the button's enabled state, and the user
        // gets a toast when no votes are left.
        if (_leftVoteNum > 0){
            SysFacade.getEasyAsyncTaskWithUI(this)
            .setBackgroundRunnable(new IBackgroundRunnable() {
                
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl) throws Exception {
                    // The call's return value is ignored; only the exit code passed to onFinish
                    // matters.
                    _agent.vote(_candidates.get(_currentIndex).getServerId(), ctrl);
                    return null;
                }
            })
            .setWorkingMessage("正在投票……")
            .setOnFinishListener(new OnFinishListener(){

                @Override
                public void onFinish(int exitCode) {
                    // Local state changes only on success. A failure shows a toast, and any other
                    // exit code does nothing.
                    if (exitCode == OnFinishListener.FINISH_STATE_SUCCESS){
                        _voted = true;
                        _leftVoteNum --;
                        _candidates.get(_currentIndex).setVoteNum(_candidates.get(_currentIndex).getVoteNum() + 1);
                        // If the same candidate gets two votes, it is added twice. VoteActivity
                        // writes candidates back by server ID, so the duplicate just sets the same
                        // entry again.
                        _changedCandidatesData.add(_candidates.get(_currentIndex));
                        refreshView();
                    }
                    else if (exitCode == OnFinishListener.FINISH_STATE_FAIL){
                        SysFacade.showToast("投票失败");
                    }
                }
                
            })
            .execute();
        }
        else{
            SysFacade.showToast("您的投票数已经用完了");
        }
    }
    
    @Override
    public void finish() {
        // For example, starting with 3 votes and voting twice leaves 1, so 2 is sent as
        // "voted_num".
        if (_voted){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast is needed because the field's declared type is List, which Bundle does not
            // accept as Serializable; the actual object is an ArrayList.
            bundle.putSerializable("data", (Serializable)_changedCandidatesData);
            bundle.putInt("voted_num", _originalLeftVoteNum - _leftVoteNum);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        else{
            // If no vote succeeded, the result is RESULT_CANCELED, and the caller merges nothing.
            setResult(RESULT_CANCELED);
        }
        
        super.finish();
    }

    /**
     * 向右滑动时调用本函数
     */
    private void slideLeft() {
        // Moves to the previous candidate. At index 0 it shows a toast and the index stays the
        // same.
        if (_currentIndex > 0){
            _currentIndex--;
            refreshView();
        }
        else{
            SysFacade.showToast("已经是第一张了");
        }
        
    }
    
    /**
     * 向左滑动时调用本函数
     */
    private void slideRight() {
        // Moves to the next candidate. At the last index it shows a toast and the index stays the
        // same.
        if (_currentIndex < _candidates.size() - 1){
            _currentIndex++;
            refreshView();
        }
        else{
            SysFacade.showToast("已经是第后一张了");
        }
        
    }

    /**
     * 手势事件处理类
     */
    private class SlideGuestureListener implements GestureDetector.OnGestureListener {
        //滑动所需的最小距离
        private static final int SWIPE_MIN_DISTANCE = 100;
        //滑动所离开路径的最大允许距离
        private static final int SWIPE_MAX_OFF_PATH = 100;
        //滑动所需的最小速度
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;
        
        private CandidateDetailActivity _host;
        
        public SlideGuestureListener(CandidateDetailActivity host){
            _host = host;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //滑动路径已经偏离太远
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
                return false;
            }
            //向左滑动
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                _host.slideRight();
            }
            //向右滑动
            else if (e2.getX() - e1. getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                _host.slideLeft();
            }
            // Any fling that passes the vertical check is reported as handled, even when it was
            // too short or too slow to change candidates.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        
    }
}
