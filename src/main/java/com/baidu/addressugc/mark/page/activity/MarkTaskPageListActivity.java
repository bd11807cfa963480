/*
 * Shows a paged list of the pages of one mark task, fetched from MarkTaskService along with the
 * device's current geo point. On every resume and on every pull-down refresh, locateAndGetData
 * takes one location fix, stores its point in mCurrentLocation and then calls refreshData on the
 * pull-to-refresh controller. That controller's pullData hook runs a background task that calls
 * getPageData with the stored point and hands the rows back to the adapter. Tapping a row either
 * opens MarkTaskDoActivity directly or first claims the page through receivePage. The mark id and
 * task info read from the launching intent in onCreate are reused by every fetch, claim and
 * launch.
 */
package com.baidu.addressugc.mark.page.activity;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.model.MarkResult;
import com.baidu.addressugc.mark.page.model.MarkPageElement;
import com.baidu.addressugc.mark.page.model.view.MarkPageElementData;
import com.baidu.addressugc.mark.page.view.builder.DefaultMarkPageListItemViewBuilder;
import com.baidu.addressugc.mark.task.activity.MarkTaskInfoActivity;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量打点列表页面
 * 展示用户打点的列表页面
 */
public class MarkTaskPageListActivity extends AbstractAddressUGCActivity {

    // 任务结果错误状态码
    public static final int RESULT_ERROR = 233503;

    /**
     * Its item list is handed to the pull-to-refresh controller as the list that controller fills,
     * so rows loaded by pullData appear here once notifyDataSetChanged is called.
     */
    private MultiSourceAdapter _adapter;

    private ListView _lvTaskPages;

    /**
     * Must exist before any location result arrives, because the location listener calls
     * refreshData on it.
     */
    private ListViewPull2RefreshController<IListItemData> _lvP2RController;

    // 自定义下拉刷新控件
    private RefreshableView _rvPageList;
    /**
     * Id passed along with the pull-down listener to the RefreshableView.
     */
    private final int _upRefreshId = 3;
    /**
     * True only while a pull-down refresh is running: set in onRefresh before locating starts,
     * read by pullData to skip the loading dialog, and cleared in the task's onFinish.
     */
    private boolean _upRefresh = false;

    /**
     * Number of rows requested per pull; it reaches pullData as the limit.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Built eagerly; getPageData rebuilds it if it is ever null.
     */
    private MarkTaskService markService = new MarkTaskService();

    protected LocationManager locationManager;
    /**
     * Written by the background claim in processTaskPageOnClick and read afterwards in its
     * onFinish.
     */
    private MarkResult markResult;
    private MarkTask mTaskInfo;
    /**
     * Mark id from the launching intent; it goes into every page-list request, every claim and the
     * intent for MarkTaskDoActivity.
     */
    private Long mMarkId;

    /**
     * Stays null until the first fix succeeds; a failed fix leaves the previous value, and
     * getPageData passes it on as is.
     */
    private IGeoPoint mCurrentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");
        Intent intent = getIntent();
        // The launching intent must carry extras holding a Long under "mark_id" and a MarkTask
        // under "mark_info"; startMarkDo passes both on under the same keys.
        mMarkId = (Long) intent.getExtras().getSerializable("mark_id");
        mTaskInfo = (MarkTask) intent.getExtras().getSerializable("mark_info");
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.mark_activity_task_page_list);
        TitleBarController titleBarCtrl = new TitleBarController(this);
        titleBarCtrl.configBackButton(null, SysFacade.getResourceManager()
                .getDrawable(R.drawable.v3_i_back));
        titleBarCtrl.setTitle("题目列表");

        // 配置下拉刷新控件
        _rvPageList = (RefreshableView) findViewById(R.id.rv_mark_page_list);
        // 下拉监听，开始获取数据
        _rvPageList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // 标识下拉刷新
                _upRefresh = true;
                // 拉取页面列表
                locateAndGetData();
            }
        }, _upRefreshId);

        _lvTaskPages = (ListView) findViewById(R.id.lv_page);
        // The dispatcher returns the same builder for every item, so all rows use one layout.
        _adapter = new MultiSourceAdapter(getActivity(),
                new ClassListItemViewBuilderDispatcher() {
                    @Override
                    public Class<? extends IListItemViewBuilder> getViewBuilderClass(
                            IListItemData data) {
                        return DefaultMarkPageListItemViewBuilder.class;
                    }
                });

        _adapter.onItemOperation().addEventListener(
                new IEventListener<ListItemViewEventObject>() {

                    // Only MarkPageElementData rows react to item operations; other models are
                    // ignored.
                    @Override
                    public void processEvent(ListItemViewEventObject event) {
                        // 任务页面的点击事件，跳转到打点页面
                        if (event.getModel() instanceof MarkPageElementData) {
                            processTaskPageOnClick((MarkPageElementData) event.getModel());
                        }
                    }
                });

        _lvTaskPages.setAdapter(_adapter);
        // Built after the adapter exists, since the controller takes the adapter's item list.
        initP2RController();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the return from MarkTaskDoActivity, relocates and reloads the
        // list.
        locateAndGetData();
    }

    private void initP2RController() {
        // Arguments: the list view, the spinner image, no third view, the page size and the
        // adapter's shared item list.
        _lvP2RController = new ListViewPull2RefreshController<IListItemData>(
                _lvTaskPages,
                (ImageView) findViewById(R.id.iv_spinner),
                null,
                PAGE_SIZE,
                _adapter.getItems()) {
            @Override
            protected void pullData(final int offset, final int limit) {
                IEasyAsyncTaskWithUI task =
                        DI.getInstance(IEasyAsyncTaskWithUI.class)
                                .setHost(MarkTaskPageListActivity.this)
                                .setBackgroundRunnable(new IBackgroundRunnable() {

                                    @Override
                                    public ICallbackRunnable runOnBackgroundThread(
                                            IExecutionControl executionControl) throws Exception {
                                        LogHelper.log(MarkTaskPageListActivity.this,
                                                "Pulling Task data from " + String.valueOf(offset));
                                        // The network is checked on the background thread;
                                        // offline, the UI callback reports a failed load with no
                                        // data and shows a toast instead of fetching.
                                        if (SysFacade.getSystemServiceManager()
                                                .isNetworkAvailable()) {
                                            final List<IListItemData> data = getPageData(
                                                    mCurrentLocation,
                                                    offset,
                                                    limit,
                                                    executionControl);
                                            return new ICallbackRunnable() {

                                                @Override
                                                public void runOnUIThread() throws Exception {
                                                    // Reports a successful load of these rows at this
                                                    // offset, then redraws the list.
                                                    notifyLoadingStatusUpdate(true, data, offset);
                                                    _adapter.notifyDataSetChanged();
                                                }
                                            };
                                        } else {
                                            return new ICallbackRunnable() {

                                                @Override
                                                public void runOnUIThread() throws Exception {
                                                    notifyLoadingStatusUpdate(false,
                                                                              null,
                                                                              offset);
                                                    SysFacade.showToast(SysFacade
                                                            .getResourceManager()
                                                            .getString(R.string.network_fail));
                                                }
                                            };
                                        }
                                    }
                                })
                                .setTimeout(30000)
                                .setOnFinishListener(new OnFinishListener() {

                                    @Override
                                    public void onFinish(int state) {
                                        // Any state other than success (for example a timeout or
                                        // an exception) is reported as a failed load here, because
                                        // in that case no UI callback has reported anything.
                                        if (state != FINISH_STATE_SUCCESS) {
                                            notifyLoadingStatusUpdate(false, null, offset);
                                        }
                                        // 结束下拉刷新
                                        _upRefresh = false;
                                        _rvPageList.finishRefreshing();
                                    }
                                });
                // 初次进入界面加载数据，且不是为了下拉刷新，则弹出 loading 圈
                if (offset == 0 && !_upRefresh) {
                    // The blocking loading message appears only on a first-page load not started
                    // by pull-down. A resume load at offset 0 shows it, a scroll load at offset 10
                    // does not, and a pull-down load does not because the header already shows
                    // progress.
                    task.setWorkingMessage("正在获取题目...");
                }
                task.executeParallelly();
            }
        };
    }

    /**
     * 定位获取坐标，然后页面再获取数据
     */
    @SuppressWarnings("unchecked")
    private void locateAndGetData() {
        // Restarts the shared location manager and registers a listener that handles one fix and
        // then refreshes the list.
        final ILocationManager locationManager = SysFacade.getLocationManager();
        // 如果定位已启动，先停止
        if (locationManager.isStarted()) {
            // Any running session is stopped first so that start below begins a new one.
            locationManager.stop();
        }
        // 优先选择GPS获取当前坐标
        if (locationManager instanceof ISignalSourceSelector) {
            ISignalSourceSelector selector = (ISignalSourceSelector) locationManager;
            selector.setGPSFirst();
        }
        // The listener handles a single event; after a non-null event it removes itself and stops
        // the manager, so later fixes do not trigger more refreshes.
        final IEventListener listener =
                new IEventListener<GenericEventObject<ILocation>>() {

                    @Override
                    public void processEvent(
                            final GenericEventObject<ILocation> event) {

                        if (event != null) {
                            invokeOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    // A null location item only shows a toast and keeps the
                                    // previous mCurrentLocation; the list is still refreshed.
                                    if (event.getItem() == null) {
                                        SysFacade.showToast(SysFacade.getResourceManager()
                                                .getString(
                                                        R.string.locating_failed));
                                    } else {
                                        mCurrentLocation = event.getItem().getGeoPoint();
                                    }
                                    // The refresh runs whether or not a point was obtained, so the
                                    // list loads even without a location.
                                    _lvP2RController.refreshData();
                                }
                            });
                            locationManager.onLocationReceived().removeEventListener(this);
                            locationManager.stop();
                        } else {
                            // With no event at all, the toast and the refresh run directly on the
                            // thread that delivered the call.
                            SysFacade.showToast(SysFacade.getResourceManager().getString(
                                    R.string.locating_failed));
                            _lvP2RController.refreshData();
                        }
                    }
                };
        // The listener is registered before start is called.
        locationManager.onLocationReceived().addEventListener(listener);
        locationManager.start();
    }

    /**
     * Runs on the background thread inside pullData, turning one page of service results into list
     * rows.
     */
    private List<IListItemData> getPageData(IGeoPoint location, int offset, int limit,
                                            IExecutionControl control) {
        List<IListItemData> data = new ArrayList<IListItemData>();
        if (markService == null) {
            markService = new MarkTaskService();
        }
        // Each sample item becomes one row; the rows are returned in the order getSampleItems
        // gives.
        for (MarkPageElement task : markService.getPageList(mMarkId,
                location,
                offset,
                limit, control).getSampleItems()) {
            // mTaskInfo must be non-null here; its GPS flag is copied into every row.
            MarkPageElementData genericData = new MarkPageElementData(task, mTaskInfo.isGps());
            data.add(genericData);
        }
        return data;
    }

    private void processTaskPageOnClick(final MarkPageElementData data) {
        final MarkPageElement element = data.getData();
        // 状态为 1 时直接进入作答，否则先领取题目
        if (element.getStatus() == 1) {
            startMarkDo(element);
        } else {
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(
                    new IBackgroundRunnable() {
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                                throws Exception {
                            // The result goes into a field so that onFinish, which runs later on
                            // the UI side, can inspect it.
                            markResult = markService.receivePage(mMarkId, element.getPageId(),
                                    control);
                            // Returning null means no UI callback; all handling is done in
                            // onFinish.
                            return null;
                        }
                    }).setWorkingMessage("正在领取题目").setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int state) {
                    // All three must hold: the task finished successfully, the service returned a
                    // result, and that result reports itself valid; anything else shows a failure
                    // toast.
                    if (state == FINISH_STATE_SUCCESS && markResult != null && markResult.isValid()) {
                        startMarkDo(element);
                    } else {
                        SysFacade.showToast("领取题目失败");
                    }
                }
            }).execute();
        }
    }

    /**
     * Passes the same two extras this activity received plus the chosen page id, using the
     * task-info screen's ACTION_TASK_DO request code.
     */
    private void startMarkDo(MarkPageElement page) {
        Intent intent = new Intent();
        intent.setClass(this, MarkTaskDoActivity.class);
        intent.putExtra("mark_id", mMarkId);
        intent.putExtra("mark_info", mTaskInfo);
        intent.putExtra("page_id", page.getPageId());
        startActivityForResult(intent, MarkTaskInfoActivity.ACTION_TASK_DO);
    }
}
