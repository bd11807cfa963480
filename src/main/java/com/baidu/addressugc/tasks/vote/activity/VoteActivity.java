/*
 * Main screen of a vote task. It loads the vote details for the task in the background, then shows
 * a header image, a hint about votes left and a list of candidates that can be filtered. Votes can
 * be cast from list rows, or from CandidateDetailActivity, whose returned changes are merged back
 * in. _detailInfo holds the shared state: votes left and the candidate list. updateData changes it
 * and refreshView redraws from it. Every path that reads _detailInfo assumes getVoteInfo
 * succeeded; if loading fails, the screen closes.
 */
package com.baidu.addressugc.tasks.vote.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.tasks.vote.agent.VoteInfoAgent;
import com.baidu.addressugc.tasks.vote.model.CandidateListItemData;
import com.baidu.addressugc.tasks.vote.model.VoteTaskDetailInfo;
import com.baidu.addressugc.tasks.vote.model.VoteTaskInfo;
import com.baidu.addressugc.tasks.vote.ui.listitem.CandidateAdapter;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.microtask.json.InfoExtractor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 【投票】任务界面
 */
public class VoteActivity extends AbstractAddressUGCActivity {
    //候选人详情请求码
    public final static int CANDIDATE_DETAIL = 301;
    
    //代理类实例
    private VoteInfoAgent _agent = new VoteInfoAgent();
    
    //任务信息
    private VoteTaskInfo _taskInfo;
    
    //view for header
    //头图
    private NetworkedCacheableImageView _ivHeader;
    //可投票数目的提示
    private TextView _tvHint;
    //【候选人】列表
    private ListView _lvCandidates;
    //【候选人】Adapter
    private CandidateAdapter _candidatesAdapter;
    //过滤输入框
    private EditText _etFilter;
    //过滤按钮
    private ImageButton _btnFilter;
    //VoteActivity针对VoteInfoAgent中详细信息
    private VoteTaskDetailInfo _detailInfo;
    //当前过滤内容
    private String _currentFilterWord;

    /**
     * The steps run in this order because the title needs _taskInfo and the adapter needs the
     * views already looked up. The list stays empty until getVoteInfo finishes.
     */
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v3_activity_vote);

        _taskInfo = (VoteTaskInfo) getIntent().getSerializableExtra("taskInfo");

        findViewsFromXML();

        configTitleBar();

        _candidatesAdapter = new CandidateAdapter(this);
        // Only the row operation "btn_onclick" is handled. Whether a vote is allowed is decided by
        // the row's own isVotable flag.
        _candidatesAdapter.onItemOperation().addEventListener(
                new IEventListener<ListItemViewEventObject>() {

                    @Override
                    public void processEvent(ListItemViewEventObject object) {
                        //投票
                        if (TextUtils.equals(object.getOperation(), "btn_onclick")) {
                            if (((CandidateListItemData) object.getModel()).isVotable()) {
                                vote(((CandidateListItemData) object.getModel()));
                            }
                            else {
                                SysFacade.showToast("投票次数已用完~");
                            }
                        }
                    }

                });
        //设定候选人被点击后的动作
        _candidatesAdapter.setListItemOnClickListener(new GenericAdapter.ListItemOnClickListener<CandidateListItemData>() {
            
            @Override
            public void onClick(CandidateListItemData data) {
                //点击后打开一个新的Activity显示候选人详情，如果没有候选人详情内容不打开
                if(TextUtils.isEmpty(data.getIntro().trim()) && TextUtils.isEmpty(data.getLargeImgUrl().trim())){
                    return;
                }
                Bundle bundle = new Bundle();
                // The votes left are passed as "candidate_num", which the detail screen uses as
                // its starting count.
                bundle.putInt("candidate_num", _detailInfo.getCandidateTime());
                bundle.putSerializable("task_info", _taskInfo);
                // The detail screen gets the filtered list, and the index is looked up in that
                // same filtered list, so swiping there only covers candidates that match the
                // filter.
                bundle.putSerializable("candidates", (Serializable)_detailInfo.getCandidates(_currentFilterWord));
                bundle.putInt("current_index", findIndexOfData(data, _detailInfo.getCandidates(_currentFilterWord)));
                VoteActivity.this.navigateForResult(CandidateDetailActivity.class, bundle, CANDIDATE_DETAIL);
            }
        });
        
        _lvCandidates.setAdapter(_candidatesAdapter);

        getVoteInfo();
    }

    /**
     * 投票
     * @param data 投票的候选人数据
     */
    private void vote(final CandidateListItemData data) {
        SysFacade.getEasyAsyncTaskWithUI(this).setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl)
                    throws Exception {
                _agent.vote(data.getServerId(), ctrl);
                return null;
            }
        }).setWorkingMessage("正在投票……").setOnFinishListener(new OnFinishListener() {

            @Override
            public void onFinish(int exitCode) {
                // On success, the vote count is raised locally instead of reloading from the
                // server. Then one vote is taken off the remaining count.
                if (exitCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                    data.setVoteNum(data.getVoteNum() + 1);
                    updateData(1, data);
                    refreshView();
                }
                else if (exitCode == OnFinishListener.FINISH_STATE_FAIL) {
                    SysFacade.showToast("投票失败");
                }
            }

        }).execute();
    }

    /**
     * 更新相关候选人数据
     * @param votedNum 本次投票总共投票总数
     * @param data 相关候选人的信息
     */
    private void updateData(int votedNum, CandidateListItemData data) {
        // Wraps the single candidate in a list so that one code path handles both a single vote
        // and the detail screen's batch.
        List<CandidateListItemData> changedData = new ArrayList<CandidateListItemData>();
        changedData.add(data);
        updateData(votedNum, changedData);
    }

    /**
     * 更新相关候选人数据
     * @param votedNum 本次投票总共投票总数
     * @param data 相关候选人的信息
     */
    private void updateData(int votedNum, List<CandidateListItemData> data) {
        
        // For example, with 5 votes left, a detail result of "voted_num" 2 leaves 3. A null or
        // missing result list still subtracts the count.
        _detailInfo.setCandidateTime(_detailInfo.getCandidateTime() - votedNum);
        if (data != null) {
            for (CandidateListItemData candidate : data) {
                // Candidates are matched by server ID in the list fetched with a null filter,
                // which is treated as the full list. Candidates not found there are skipped. A
                // match replaces the stored entry with the returned object, so the redraw shows
                // its updated count.
                if (findIndexOfData(candidate) != -1) {
                    _detailInfo.getCandidates(null).set(findIndexOfData(candidate), candidate);
                }
            }
        }
    }

    /**
     * 查找指定候选人参数在所有候选人列表中的位置
     * @param data
     * @return 如果找到了，返回索引，否则返回-1
     */
    private int findIndexOfData(CandidateListItemData data) {
        return findIndexOfData(data, _detailInfo.getCandidates(null));
    }

    /**
     * 查找指定候选人参数在指定范围候选人列表中的位置
     * @param data
     * @param searchList 指定范围候选人列表
     * @return 如果找到了，返回索引，否则返回-1
     */
    private int findIndexOfData(CandidateListItemData data, List<CandidateListItemData> searchList) {
        // This is a linear scan by server ID. The first match wins, and -1 means no match.
        for (int i = 0; i < searchList.size(); i++) {
            if (data.getServerId() == searchList.get(i).getServerId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 抓取UI资源
     */
    private void findViewsFromXML() {
        _ivHeader = (NetworkedCacheableImageView)findViewById(R.id.iv_head_image);
        _etFilter = (EditText)findViewById(R.id.et_filter);
        _btnFilter = (ImageButton)findViewById(R.id.btn_filter);
        _btnFilter.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The trimmed filter word is kept so the detail screen gets the same filtered
                // list. refreshView itself reads the text field directly.
                _currentFilterWord = _etFilter.getText().toString().trim();
                refreshView();
            }
        });
        _tvHint = (TextView)findViewById(R.id.tv_hint);
        _lvCandidates = (ListView)findViewById(R.id.lv_candidate);
    }
    
    /**
     * 配置标题栏样式
     */
    private void configTitleBar(){
        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.setTitle(_taskInfo.getName());
        //配置后退按钮
        Drawable leftBtnIcon = getResources().getDrawable(R.drawable.v3_i_back);
        titleBarController.configBackButton(null, leftBtnIcon);
        //配置右上角的帮助按钮
        if (_taskInfo.getTaskScene() != null && _taskInfo.getTaskScene().getTaskSceneHelp() != null) {
            Drawable rightBtnIcon = getResources().getDrawable(R.drawable.v3_i_title_help);
            titleBarController.configRightButton(null, rightBtnIcon, _btnHelpOnClickListener);
        }
    }
    
    /**
     * 右上角的帮助按钮
     */
    private View.OnClickListener _btnHelpOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showHelp();
        }
    };
    
    /**
     * 请求弹出帮助信息界面
     */
    private void showHelp() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("scene_data", _taskInfo.getTaskScene());
        // Request code 1024 has no handling in onActivityResult, so returning from help changes
        // nothing.
        navigateForResult(TaskSceneHelpActivity.class, bundle, 1024);
    }
    
    /**
     * 刷新界面，使用最新的数据重新填充UI
     */
    private void refreshView(){
        // The header image is loaded only when the task's extra data has a non-empty "headImg"
        // value; otherwise the view is left as it is.
        if (!TextUtils.isEmpty(InfoExtractor.getStringExtraValue(_taskInfo.getExtra(), "headImg"))) {
            _ivHeader.loadImage(InfoExtractor.getStringExtraValue(_taskInfo.getExtra(), "headImg"), false, null);
        }
        _tvHint.setText(_detailInfo.getCandidateHint());
        // The list is rebuilt from the current text in the filter field, and notifyDataSetChanged
        // makes the ListView redraw with the new items.
        _candidatesAdapter.setItems(_detailInfo.getCandidates(_etFilter.getText().toString().trim()));
        _candidatesAdapter.notifyDataSetChanged();
    }
    
    /**
     * 启动异步任务，获取所有候选人信息
     */
    private void getVoteInfo(){
        SysFacade.getEasyAsyncTaskWithUI(this)
        .setBackgroundRunnable(new IBackgroundRunnable() {

            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctrl)
                    throws Exception {
                // _detailInfo is assigned on the background thread. It is read only after the
                // finish listener reports success.
                _detailInfo = _agent.getVoteDetailInfo(_taskInfo.getServerId(), ctrl);
                
                return null;
            }
        })
        .setWorkingMessage("正在努力加载内容")
        .setOnFinishListener(new OnFinishListener() {

            @Override
            public void onFinish(int exitCode) {
                if (exitCode == OnFinishListener.FINISH_STATE_SUCCESS){
                    refreshView();
                }
                else{
                    // Any result other than success closes the screen, because the rest of the
                    // activity cannot work without _detailInfo.
                    finish();
                }
            }
        })
        .execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果是候选人详情返回且修改了数据，刷新UI
        if (requestCode == CANDIDATE_DETAIL && resultCode == RESULT_OK){
            // If "voted_num" is missing, the count defaults to 0 and no votes are taken off.
            updateData(data.getIntExtra("voted_num", 0), (List<CandidateListItemData>)data.getSerializableExtra("data"));
            refreshView();
        }
    }

}
