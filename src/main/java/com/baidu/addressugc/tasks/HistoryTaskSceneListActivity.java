/*
 * Lists task scenes page by page, with pull-down refresh and paging. onResume triggers a load the
 * first time and again after an hour has passed since the last refresh. A pull-down gesture always
 * triggers one. Both go through getData to the pull-to-refresh controller, whose pullData runs an
 * async task. That task fetches a page through a PagingController backed by the task manager and
 * wraps each scene as single- or multiple-scene list data. It then hands the rows back on the UI
 * thread. Tapping a row opens HistoryTaskListActivity with that row's scene. The _upRefresh flag,
 * shared between the refresh listener and pullData, suppresses the blocking working message during
 * a pull-down refresh.
 */
package com.baidu.addressugc.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.addressugc.ui.listview.builder.MultipleTaskSceneListItemViewBuilder;
import com.baidu.addressugc.ui.listview.builder.SingleTaskSceneListItemViewBuilder;
import com.baidu.addressugc.ui.listview.model.AbstractTaskSceneData;
import com.baidu.addressugc.ui.listview.model.MultipleTaskSceneData;
import com.baidu.addressugc.ui.listview.model.SingleTaskSceneData;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskScene;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryTaskSceneListActivity extends AbstractAddressUGCActivity {

    private ListView _lvTaskScenes;
    private MultiSourceAdapter _adapter;
    private PagingController<ITaskScene, ITaskScene> _pagingController;
    private ListViewPull2RefreshController<IListItemData> _lvP2RController;
    private TextView _tvHintEmptyList;
    private RefreshableView _rvTaskHistory;
    /**
     * The page size handed to the pull-to-refresh controller.
     */
    private final static int PAGE_SIZE = 20;
    private final int _upRefreshId = 5;
    // 上次刷新时间,每次开启页面时,判断数据是否已超过一小时未更新,如果是的话重新加载数据
    private Date _lastRefreshTime = null;
    /**
     * True while a pull-down refresh is in flight. pullData reads it to skip the working message,
     * and onFinish clears it after every outcome.
     */
    private boolean _upRefresh = false;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v2_activity_history_task_scene_list);

        TitleBarController titleBar = new TitleBarController(this);
        titleBar.configBackButton(null,
                getResources().getDrawable(R.drawable.v2_i_back));
        titleBar.setTitle("场景分类");

        _rvTaskHistory = (RefreshableView) findViewById(R.id.rv_task_history);
        _rvTaskHistory.setOnRefreshListener(
                new RefreshableView.PullToRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The flag is set before getData so that the first-page pull started by
                        // this gesture shows no working message.
                        _upRefresh = true;
                        getData();
                    }
                }, _upRefreshId);

        _lvTaskScenes = (ListView) findViewById(R.id.lv_task_history);
        _adapter = new MultiSourceAdapter(
                getActivity(),
                new ClassListItemViewBuilderDispatcher() {

                    @Override
                    public Class<? extends IListItemViewBuilder> getViewBuilderClass(
                            IListItemData model) {
                        // The builder is picked from the row's data class. getTaskSceneData only
                        // creates these two data types, so the null return is never used for rows
                        // built there.
                        if (model instanceof SingleTaskSceneData) {
                            return SingleTaskSceneListItemViewBuilder.class;
                        } else if (model instanceof MultipleTaskSceneData) {
                            return MultipleTaskSceneListItemViewBuilder.class;
                        }
                        return null;
                    }
                });

        _adapter.onItemOperation().addEventListener(
                new IEventListener<ListItemViewEventObject>() {

                    @Override
                    public void processEvent(ListItemViewEventObject eventObject) {
                        // Each row model is an AbstractTaskSceneData, and its wrapped scene is
                        // passed to the next screen under the key "scene_data".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("scene_data",
                                ((AbstractTaskSceneData) eventObject.getModel())
                                        .getData());
                        navigateTo(HistoryTaskListActivity.class, bundle);
                    }
                });

        _lvTaskScenes.setAdapter(_adapter);
        _tvHintEmptyList = (TextView) findViewById(R.id.tv_null_reports_info);
        _tvHintEmptyList.setVisibility(View.GONE);
        // This must come after the adapter is set, because the controller is built from the list
        // view and the adapter's item list.
        initP2RController();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the no-argument overload, which decides from _lastRefreshTime whether a reload is
        // due.
        getTaskSceneData();
    }

    /**
     * Builds a controller with one source named "Fixed Tasks". That source's retrieveData ignores
     * sortColumn and asc and passes only pageIndex and pageSize to the task manager. Its
     * initSource returns null.
     */
    private PagingController<ITaskScene, ITaskScene> buildPagingController(int sortColumn,
            boolean asc) {
        PagingController<ITaskScene, ITaskScene> rtn = new PagingController<ITaskScene, ITaskScene>(
                sortColumn, asc, null);
        rtn.addSource(new PagingController.PagingSource<ITaskScene, ITaskScene>() {

            @Override
            public String getName() {
                return "Fixed Tasks";
            }

            @Override
            public ISampleList<ITaskScene> retrieveData(int sortColumn,
                    boolean asc, int pageIndex, int pageSize,
                    IExecutionControl executionControl) {
                return Facade.getInstance()
                        .getTaskManager()
                        .getTaskSceneList(pageIndex, pageSize, executionControl);
            }

            @Override
            public PagingController.PagingSource<ITaskScene, ITaskScene> initSource(
                    ITaskScene scene, IGeoPoint location, boolean firstLimitFlag) {
                return null;
            }
        });
        return rtn;
    }

    private void initP2RController() {
        // The controller receives the adapter's own item list. After each successful pull, the
        // adapter is told its data changed.
        _lvP2RController = new ListViewPull2RefreshController<IListItemData>(
                _lvTaskScenes, (ImageView) findViewById(R.id.iv_spinner), null,
                PAGE_SIZE, _adapter.getItems()) {

            @Override
            protected void pullData(final int offset, final int limit) {
                // The empty-list hint is hidden while loading, and updateTaskHint re-evaluates it
                // in onFinish.
                _tvHintEmptyList.setVisibility(View.GONE);
                IEasyAsyncTaskWithUI task = DI
                        .getInstance(IEasyAsyncTaskWithUI.class)
                        .setHost(HistoryTaskSceneListActivity.this)
                        .setBackgroundRunnable(new IBackgroundRunnable() {

                            @Override
                            public ICallbackRunnable runOnBackgroundThread(
                                    IExecutionControl control) throws Exception {
                                LogHelper.log(HistoryTaskSceneListActivity.this,
                                        "Pulling Task data from "
                                                + String.valueOf(offset));

                                ICallbackRunnable rtn = null;

                                // Network availability is checked on the background thread. When
                                // offline, nothing is fetched and the callback reports a failed
                                // load for this offset and shows the network toast.
                                if (SysFacade.getSystemServiceManager()
                                        .isNetworkAvailable()) {
                                    final List<IListItemData> data = getTaskSceneData(
                                            offset, limit, control);

                                    rtn = new ICallbackRunnable() {

                                        @Override
                                        public void runOnUIThread()
                                                throws Exception {
                                            // Only a successful network pull moves the refresh
                                            // time forward. Offline pulls and failed pulls leave
                                            // it unchanged.
                                            _lastRefreshTime = new Date();
                                            notifyLoadingStatusUpdate(true,
                                                    data, offset);
                                            HistoryTaskSceneListActivity.this._adapter.notifyDataSetChanged();
                                        }
                                    };
                                } else {
                                    rtn = new ICallbackRunnable() {

                                        @Override
                                        public void runOnUIThread()
                                                throws Exception {
                                            notifyLoadingStatusUpdate(false,
                                                    null, offset);
                                            SysFacade.showToast(SysFacade
                                                    .getResourceManager()
                                                    .getString(
                                                            R.string.network_fail));
                                        }
                                    };
                                }
                                return rtn;
                            }
                        }).setTimeout(30000)
                        .setOnFinishListener(new OnFinishListener() {

                            @Override
                            public void onFinish(int finishState) {
                                // 0 表示执行成功
                                if (finishState != OnFinishListener.FINISH_STATE_SUCCESS) {
                                    notifyLoadingStatusUpdate(false, null,
                                            offset);
                                }
                                // These run for every outcome: clear the pull-down flag, end the
                                // refresh view's animation and update the empty hint.
                                _upRefresh = false;
                                _rvTaskHistory.finishRefreshing();
                                updateTaskHint();
                            }
                        });
                // The blocking message appears only for a first page that a pull-down did not
                // start. An initial or hourly load at offset 0 shows it, while paging on at offset
                // 20 or a pull-down does not.
                if (offset == 0 && !_upRefresh) {
                    task.setWorkingMessage("正在获取任务...");
                }
                task.execute();
            }
        };
    }

    /**
     * On the first call the time is set to now and data is loaded. The hour check then sees a 0 ms
     * difference, so the first call does not load twice. Later calls reload only when more than an
     * hour has passed.
     */
    private void getTaskSceneData() {
        Date date = new Date();
        if (_lastRefreshTime == null) {
            _lastRefreshTime = date;
            getData();
        }
        // 距离上次刷新已有1小时
        if (date.getTime() - _lastRefreshTime.getTime() > 60 * 60 * 1000) {
            getData();
        }
    }

    private void getData() {
        _lvP2RController.refreshData();
    }

    /**
     * Shows the "no tasks" hint only when the adapter holds zero rows.
     */
    private void updateTaskHint() {
        if (_adapter.getItems().size() == 0) {
            _tvHintEmptyList.setText(R.string.task_null_alert);
            _tvHintEmptyList.setVisibility(View.VISIBLE);
        } else {
            _tvHintEmptyList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background thread. Scenes whose type matches neither constant are skipped, so a
     * page can yield fewer rows than limit.
     */
    private List<IListItemData> getTaskSceneData(int offset, int limit,
            IExecutionControl control) {
        List<IListItemData> rtn = new ArrayList<IListItemData>();
        // Offset 0 rebuilds the paging controller so a refresh starts from a fresh state. Later
        // offsets reuse the controller built for the first page.
        if (_pagingController == null || offset == 0) {
            _pagingController = buildPagingController(0, false);
        }
        ISampleList<ITaskScene> result = _pagingController.retrieveOrganizedData(
                offset, limit, control);
        for (ITaskScene sceneData : result.getSampleItems()) {
            // 类型 0 为单任务场景, 1 为多任务场景
            if (sceneData.getType() == ITaskScene.SINGLE_TASK_SCENE_TYPE) {
                SingleTaskSceneData toAdd = new SingleTaskSceneData(sceneData);
                rtn.add(toAdd);
            } else if (sceneData.getType() == ITaskScene.MULTIPLE_TASK_SCENE_TYPE) {
                MultipleTaskSceneData toAdd = new MultipleTaskSceneData(
                        sceneData);
                rtn.add(toAdd);
            }

        }

        return rtn;
    }

}
