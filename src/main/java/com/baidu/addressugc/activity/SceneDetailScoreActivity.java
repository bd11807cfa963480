/*
 * Shows the score records earned under one task scene and, when the scene allows it, a footer
 * button that opens its tasks. onLayoutInit reads the scene from the task_scene extra, titles the
 * page with it and starts loadScoreRecords, which fetches a SceneAndDetailScore by the scene's
 * server id behind a progress message. On success refreshView fills the list through wrap, or
 * shows a hint when there are no records, and sets the footer from the scene returned with the
 * scores. The footer opens the single task's answer screen or the task list of a multi-task scene.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.TaskListActivity;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.builder.ScoreRecordListItemViewBuilder;
import com.baidu.addressugc.ui.listview.model.ScoreRecordListItemData;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.IListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.SceneAndDetailScore;
import com.baidu.android.microtask.ScoreRecord;
import com.baidu.android.microtask.ui.ITaskUIAllocator;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示Scene下所有Tasks得分详情
 */

public class SceneDetailScoreActivity extends AbstractAddressUGCActivity {

    private ITaskScene _scene;
    private SceneAndDetailScore _sceneAndScoreRecords;
    private MultiSourceAdapter _adapter;
    private ListView _lvScore;
    private TextView _tvHint;
    private LinearLayout _llFootBar;
    private Button _btnFoot;

    @Override
    public void onLayoutInit(Bundle savedInstanceState){
        super.onLayoutInit(savedInstanceState);
        // 读取和配置布局
        setContentView(R.layout.v3_activity_scene_detail_score);
        // 根据是否是众包收益来决定是否显示底部【去抢单】按钮
        _llFootBar = (LinearLayout) findViewById(R.id.foot_bar);
        _btnFoot = (Button) findViewById(R.id.btn_foot_major);
        // 获取从Scene列表界面传递过来的ITaskScene
        _scene = (ITaskScene) getIntent().getSerializableExtra("task_scene");
        _tvHint = (TextView) findViewById(R.id.tv_hint);
        // 根据ITaskScene中的Title设置页面title
        TitleBarController titleBarController = new TitleBarController(SceneDetailScoreActivity.this);
        titleBarController.setTitle(_scene.getTitle());
        titleBarController.configBackButton(null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
        // 初始化adapter
        _adapter = new MultiSourceAdapter(this, new IListItemViewBuilderDispatcher() {
            @Override
            public IListItemViewBuilder getViewBuilder(IListItemData listItemData) {
                // ScoreRecordListItemData is the only item type wrap produces, so every row gets
                // this builder; any other type would get null.
                if(listItemData instanceof ScoreRecordListItemData){
                    return new ScoreRecordListItemViewBuilder();
                }
                return null;
            }
        });
        // 设置显示收益列表的listView
        _lvScore = (ListView)findViewById(R.id.lv_score);
        _lvScore.setAdapter(_adapter);
        // 通过ITaskScene的ServerID从网络获取收益列表并刷新页面
        loadScoreRecords();

    }

    private void loadScoreRecords(){
        SysFacade.getEasyAsyncTaskWithUI(this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                        _sceneAndScoreRecords = CTFacade.getScoreManager().getSceneDetailScoreList( _scene.getServerId(), executionControl);
                        return null;
                    }
                })
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int finishState) {
                        // Only success refreshes the page; on failure the list stays empty and the
                        // hint and footer keep the state the layout gave them.
                        if(finishState == OnFinishListener.FINISH_STATE_SUCCESS){
                            refreshView();
                        }
                    }
                })
                .execute();
    }

    /**
     * 目前只有一个list，所以直接wrap并返回给adapter
     */
    private List<IListItemData> wrap(){
        // Gives an empty list rather than null when the response or its record list is null, so
        // refreshView treats both cases alike; for example 3 records give 3 items in the same
        // order.
        List<IListItemData> itemDataList = new ArrayList<>();
        if(_sceneAndScoreRecords!=null &&
                _sceneAndScoreRecords.getScoreRecords()!=null) {
            for(ScoreRecord record:_sceneAndScoreRecords.getScoreRecords()){
                itemDataList.add(new ScoreRecordListItemData(record));
            }
        }
        return itemDataList;
    }

    private void refreshView(){
        List<IListItemData> itemDataList = wrap();
        // 1. 如果有收益记录，则显示收益列表，并隐藏提示
        if (itemDataList != null && itemDataList.size() > 0) {
            // The adapter is updated only when there are records; with none it keeps what it held,
            // which on the first load is nothing.
            _adapter.setItems(itemDataList);
            _adapter.notifyDataSetChanged();
            _tvHint.setVisibility(View.INVISIBLE);
        } else { // 2. 如果列表为空，则提示
            _tvHint.setVisibility(View.VISIBLE);
            _tvHint.setText("暂时没有收益");
        }

        // The footer uses the scene returned with the scores, not the one from the intent, and
        // appears only when that scene is non-null and visibleToApp accepts 4 with the installed
        // version code; the click listener is attached only in that case.
        if (_sceneAndScoreRecords.getTaskScene() != null &&
                _sceneAndScoreRecords.getTaskScene().visibleToApp(4,
                        DI.getInstance(IPackageManager.class).getVersionCode())) {
            _llFootBar.setVisibility(View.VISIBLE);
            _btnFoot.setOnClickListener(_btnNavigateOnClickListener);
        } else {
            _llFootBar.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener _btnNavigateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The footer is only made visible, with this listener set, when getTaskScene() was
            // non-null, so the scene here is non-null.
            if (_sceneAndScoreRecords.getTaskScene().getType() == ITaskScene.SINGLE_TASK_SCENE_TYPE) { // 单任务场景，直接跳转
                processSingleTaskSceneOnClick(_sceneAndScoreRecords.getTaskScene());
            } else { // 多任务场景，跳转到多任务界面
                processMultiTaskSceneOnClick(_sceneAndScoreRecords.getTaskScene());
            }

        }
    };

    private void processSingleTaskSceneOnClick(ITaskScene taskScene) {
        ITaskInfo taskInfo = taskScene.getTaskInfo(); // 取得Task
        // A scene without task info leaves the click without effect.
        if (taskInfo != null) { // 如果对应的Task已下载完成。
            taskInfo.setTaskScene(taskScene);
            Class<ITaskInfoItemWrapper> wrapperClass = ITaskInfoItemWrapper.class;
            // The wrapper is looked up in DI by the concrete class name of the task info; the
            // wrapped item's action binding then selects the ITaskUIAllocator that opens the
            // answer screen with this activity as its context.
            ITaskInfoItemWrapper taskInfoItemWrapper = DI.getInstance(wrapperClass, taskInfo.getClass().getName());
            // 生成待做Task对应的TaskItem，并打开Task的答题界面
            DI.getInstance(ITaskUIAllocator.class, taskInfoItemWrapper.wrap(taskInfo, null).getActionBinding())
                    .allocateUI(taskInfo, SceneDetailScoreActivity.this);
        }
    }

    private void processMultiTaskSceneOnClick(ITaskScene taskScene) {
        // 跳转到待做任务列表界面
        Bundle bundle = new Bundle();
        // The scene is handed to TaskListActivity in the bundle under scene_data.
        bundle.putSerializable("scene_data", taskScene);
        navigateTo(TaskListActivity.class, bundle);
    }
}
