/*
 * Shows the user's follower page: current title, next title with its condition, progress, follower
 * count and a list of followers, plus a footer button that opens a crowd-spread task. onLayoutInit
 * starts two background requests through one shared agent. getRelationInfo fills _content behind a
 * progress message and calls refreshViews on success, while getCrowdPushTaskInfo fills _taskInfo.
 * The footer button is shown only once both results are present. Clicking it starts
 * CrowdSpreadActivity for a result, and a RESULT_OK reply is passed back to this activity's caller
 * before the page closes.
 */
package com.baidu.addressugc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.model.RelationPageContent;
import com.baidu.addressugc.tasks.crowd_spread.agent.WSCrowdSpreadInfoAgent;
import com.baidu.addressugc.tasks.crowd_spread.editor.CrowdSpreadActivity;
import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadTaskInfo;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.builder.MyFollowListItemViewBuilder;
import com.baidu.addressugc.ui.listview.model.MyFollowListItemData;
import com.baidu.addressugc.util.ListInheritCaster;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;

import java.util.ArrayList;

/**
 * 我的随从界面
 */
public class RelationActivity extends AbstractAddressUGCActivity {
    public static String FROM_RELATION_FLAG = "from_relation_activity";
    public static int CODE_OPEN_CROWD_SPREAD = 301;

    private TitleBarController _titleBarController;
    private WSCrowdSpreadInfoAgent _agent = new WSCrowdSpreadInfoAgent();
    /**
     * _content and _taskInfo are written inside runOnBackgroundThread by the two requests and read
     * by the finish listeners and the button listener; each stays null until its request stores a
     * result.
     */
    private RelationPageContent _content;
    private TextView _tvTitle; // 当前头衔
    private TextView _tvNextTitleAndCondition; // 下阶头衔和晋级条件
    private TextView _tvCurrentProgress; // 已完成进度
    private TextView _tvFollowNum; // 随从总人数
    private ListView _lvFollows; // 我的随从列表
    private Button _btnMoreFellows; // 右下角随从
    private CrowdSpreadTaskInfo _taskInfo;

    private MultiSourceAdapter _followsAdapter;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        // 读取和配置布局
        setContentView(R.layout.v3_activity_relation);
        configTitleBar();
        findViewsFromXML();

        // This request runs without progress UI and independently of getRelationInfo. Whichever of
        // the two finishes last shows the button once both have arrived.
        getCrowdPushTaskInfo();

        // 从网络请求随从关系数据
        getRelationInfo();

        // Created after both requests have been started; refreshViews, reached only from a finish
        // listener, fills it.
        _followsAdapter = new MultiSourceAdapter(this, _listviewDispatcher);
        _lvFollows.setAdapter(_followsAdapter);

        bindListeners();
    }

    private void configTitleBar() {
        _titleBarController = new TitleBarController(this);
        _titleBarController.setTitle("我的随从");
        _titleBarController.configBackButton(null, getResources().getDrawable(R.drawable.v3_i_back));
    }

    private void findViewsFromXML() {
        _tvTitle = (TextView) findViewById(R.id.tv_my_title);
        _tvNextTitleAndCondition = (TextView) findViewById(R.id.tv_next_title_and_condition);
        _tvCurrentProgress = (TextView) findViewById(R.id.tv_next_title_progress);
        _tvFollowNum = (TextView) findViewById(R.id.tv_my_fellows);
        _lvFollows = (ListView) findViewById(R.id.lv_my_fellows);
        _btnMoreFellows = (Button) findViewById(R.id.btn_foot_major);
    }

    /**
     * 从网络获取随从关系信息
     */
    private void getRelationInfo() {
        SysFacade.getEasyAsyncTaskWithUI(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        // The runnable keeps its result in the field and returns null, so there is
                        // no follow-up callback; the views are updated from the finish listener.
                        _content = _agent.getRelationInfo(control);
                        return null;
                    }
                })
                .setWorkingMessage("正在努力加载信息……")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int resultCode) {
                        // Only success refreshes the page; a failure shows a toast and leaves the
                        // views untouched, and any other finish code does nothing.
                        if (resultCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                            refreshViews();
                        } else if (resultCode == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("加载失败");
                        }
                    }
                })
                .execute();
    }

    private void getCrowdPushTaskInfo() {
        SysFacade.getEasyAsyncTask()
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        _taskInfo = _agent.getTaskInfo(control);
                        return null;
                    }
                })
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int resultCode) {
                        // The check ignores resultCode; a failed task-info request leaves
                        // _taskInfo null, so the button is left as it was.
                        if (_taskInfo != null && _content != null) {
                            _btnMoreFellows.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .execute();
    }
    /**
     * 刷新视图
     */
    private void refreshViews() {
        _tvTitle.setText(_content.getTitle());
        _tvNextTitleAndCondition.setText(_content.getNextTitleAndCondition());
        _tvCurrentProgress.setText(_content.getProgressString());
        // The follower count becomes text with the 人 suffix, for example 12 becomes 12人.
        _tvFollowNum.setText(String.valueOf(_content.getFollowNum()) + "人");

        // ListInheritCaster gets the follows together with a new ArrayList<IListItemData>, giving
        // the adapter items of its element type; notifyDataSetChanged then redraws the list.
        _followsAdapter.setItems(ListInheritCaster.cast(_content.getFollows(), new ArrayList<IListItemData>()));
        _followsAdapter.notifyDataSetChanged();
        if (_taskInfo != null) {
            _btnMoreFellows.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout while there is no
            // task info.
            _btnMoreFellows.setVisibility(View.INVISIBLE);
        }
    }

    private void bindListeners() {
        _btnMoreFellows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no task info does nothing.
                if (_taskInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskInfo", _taskInfo);
                    bundle.putBoolean(FROM_RELATION_FLAG, true);
                    // The task info goes in the bundle under taskInfo, with FROM_RELATION_FLAG set
                    // to true; CODE_OPEN_CROWD_SPREAD lets onActivityResult recognise the reply.
                    navigateForResult(CrowdSpreadActivity.class, bundle, CODE_OPEN_CROWD_SPREAD);
                }
            }
        });
    }

    private IListItemViewBuilderDispatcher _listviewDispatcher = new IListItemViewBuilderDispatcher() {
        @Override
        public IListItemViewBuilder getViewBuilder(IListItemData listItemData) {
            // Only MyFollowListItemData gets a builder; any other item type gets null.
            if (listItemData instanceof MyFollowListItemData) {
                return new MyFollowListItemViewBuilder();
            }
            return null;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the crowd-spread page, the returned Intent becomes this page's own
        // result and this page closes, so the result reaches whoever opened RelationActivity; any
        // other reply keeps this page open.
        if (requestCode == CODE_OPEN_CROWD_SPREAD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
