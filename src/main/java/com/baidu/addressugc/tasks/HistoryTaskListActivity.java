/*
 * Shows a paged, sortable, pull-to-refresh list of the user's history tasks for one task scene,
 * which arrives as a serializable intent extra. onLayoutInit finds the views, creates the
 * pull-to-refresh controller and the sort controller, and wires their listeners. onPostInit then
 * starts the first load. Rows arrive through the overridden pullData: a background step fetches
 * one page by scene id, current sort status, offset and limit, and wraps each task as a history
 * item. A UI-thread step hands those items to the controller, refreshes the adapter and sets the
 * count and empty-state texts. _upRefresh is shared between the pull gesture, pullData and the
 * finish listener so that a pull-down load shows no working message.
 */
package com.baidu.addressugc.tasks;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.model.ISortStatus;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.SortController;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.addressugc.util.ListInheritCaster;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.adapter.DIListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.AnimationHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.ui.IHistoryTaskItem;
import com.baidu.android.microtask.ui.IHistoryTaskUIAllocator;
import com.baidu.android.microtask.ui.convertor.DefaultHistoryTaskItemWrapper;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人历史任务(样本)列表Activity
 * 
 */
public class HistoryTaskListActivity extends AbstractAddressUGCActivity {

    /**
     * Passed to the pull-to-refresh controller as its page size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Identifies this activity's pull listener to the RefreshableView.
     */
    private final int _refreshViewId = 1;

    private SortController _sortController;

    private Button _btnMap;

    private Button _btnBackTop;
    private View.OnClickListener _btnBackTopOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 开启动画
            AnimationHelper.anim(HistoryTaskListActivity.this, _btnBackTop,
                    R.anim.transparent);
            // 按钮隐藏
            _btnBackTop.setVisibility(View.INVISIBLE);
            // 列表回到列表第一项
            // 先使用Android自带的smoothScrollToPosition方法实现平滑滚动
            _lvTaskHistory.smoothScrollToPosition(0);
            // 再延时300ms调用setSelection，以实现回到第一个显示项的位置
            _lvTaskHistory.postDelayed(new Runnable() {
                // Posted through the list view, so it runs on the UI thread once the 300 ms have
                // passed.
                public void run() {
                    _lvTaskHistory.setSelection(0);
                }
            }, 300);
        }
    };

    private ListView _lvTaskHistory;
    private TextView _tvTaskCount;

    /**
     * Set once in onLayoutInit; its title fills the title bar and its server id scopes every
     * history query in pullData.
     */
    private ITaskScene _data;

    /**
     * Its item list is handed to the pull-to-refresh controller, so the controller fills the same
     * list the adapter shows, and notifyDataSetChanged is needed after each page.
     */
    private MultiSourceAdapter _adapterTask;

    private RefreshableView _rvTask;

    private ImageView _ivSpinner;

    private TextView _tvNullHistoryInfo;

    /**
     * Null until initPull2RefreshController runs; the pull listener, the sort listener and
     * onPostInit all call refreshData on it.
     */
    private ListViewPull2RefreshController<IListItemData> _lvP2RController = null;

    /**
     * True only from a pull-down gesture until that load's onFinish clears it; while true,
     * pullData sets no working message for the first page.
     */
    private boolean _upRefresh = false;

    private TitleBarController _titleController = new TitleBarController(this);

    /**
     * The event's sort status is only logged; the reload reads the current status again inside the
     * background step.
     */
    private IEventListener<GenericEventObject<ISortStatus>> _onSortChangeEventListener =
            new IEventListener<GenericEventObject<ISortStatus>>() {

                @Override
                public void processEvent(
                        GenericEventObject<ISortStatus> eventObject) {
                    ISortStatus sortStatus = eventObject.getItem();
                    LogHelper.log(HistoryTaskListActivity.this,
                            sortStatus.getName() + " "
                                    + sortStatus.getSortType() + " asc: "
                                    + sortStatus.isAsc());
                    // _upRefresh stays false here, so a sort change reloads with the working
                    // message shown.
                    _lvP2RController.refreshData();
                }
            };
    
    private View.OnClickListener _btnMapOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(HistoryTaskMapActivity.class);
            
        }
    };

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // Must come before the findViewById calls below, or they find nothing.
        setContentView(R.layout.v3_activity_history_task_list);

        // The launching intent (HistoryTaskSceneListActivity's) carries the scene under "scene_data".
        _data = (ITaskScene) (getIntent().getExtras()
                .getSerializable("scene_data"));
        _lvTaskHistory = (ListView) findViewById(R.id.lv_task_history);
        _btnMap = (Button) findViewById(R.id.btn_map);
        _btnBackTop = (Button) findViewById(R.id.btn_back_top);
        _tvTaskCount = (TextView) findViewById(R.id.tv_task_count);
        _adapterTask = new MultiSourceAdapter(this,
                new DIListItemViewBuilderDispatcher(-1));
        _rvTask = (RefreshableView) findViewById(R.id.rv_task_history);

        // _upRefresh is set before refreshData so that pullData, reached from this reload,
        // suppresses the working message.
        _rvTask.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                _upRefresh = true;
                _tvNullHistoryInfo.setVisibility(View.GONE);
                _lvP2RController.refreshData();
            }
        }, _refreshViewId);

        _btnBackTop.setOnClickListener(_btnBackTopOnclickListener);

        _titleController.setTitle(_data.getTitle());
        _titleController.configBackButton(
                null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));

        _ivSpinner = (ImageView) findViewById(R.id.iv_spinner);
        _tvNullHistoryInfo = (TextView) findViewById(R.id.tv_null_reports_info);
        // Stays hidden until a first-page load returns no items or ends without success.
        _tvNullHistoryInfo.setVisibility(View.GONE);

        // Creates _lvP2RController and sets the adapter on the list. It runs before the sort
        // controller, whose listener reloads through it, and before onPostInit's first load.
        initPull2RefreshController();
        initSortController();
        
        _adapterTask.onItemOperation().addEventListener(
                new IEventListener<ListItemViewEventObject>() {

                    @Override
                    public void processEvent(ListItemViewEventObject eventObj) {

                        // Every row comes from pullData's wrapped IHistoryTaskItem objects, so
                        // this cast matches what the adapter holds.
                        IHistoryTaskItem historyTask = (IHistoryTaskItem) eventObj.getModel();
                        processItemOnClick(historyTask);

                    }
                });
        
        _btnMap.setOnClickListener(_btnMapOnClickListener);
    }

    @SuppressWarnings("unchecked")
    private void processItemOnClick(IHistoryTaskItem historyTaskItem) {

        // Looks up an allocator registered under the item's action binding and lets it open a UI
        // for the item's data, with this activity as host.
        DI.getInstance(IHistoryTaskUIAllocator.class,
                historyTaskItem.getActionBinding()).allocateUI(
                historyTaskItem.getData(), this);
    }

    private void initSortController() {
        // 排序类型：1 按时间，2 按状态
        List<SortController.SortItem> lsi = new ArrayList<SortController.SortItem>();
        lsi.add(new SortController.SortItem("按时间排序", R.id.btn_sort_by_time,
                1, false));
        lsi.add(new SortController.SortItem("按状态排序", R.id.btn_sort_by_status,
                2, false));
        // Initial status: type 1 with isAsc false, the same type and direction as the time item
        // above, so the first load is sorted by time in descending order.
        ISortStatus ss = new ISortStatus() {

            @Override
            public String getName() {
                return "默认按时间排序";
            }

            @Override
            public int getSortType() {
                return 1;
            }

            @Override
            public boolean isAsc() {
                return false;
            }
        };
        _sortController = new SortController((Button) findViewById(R.id.btn_sort),
                findViewById(R.id.ll_sort_panel), lsi, ss);
        // The sort listener is bound together with this activity.
        _sortController.onSortChanged().bindEventListener(this,
                _onSortChangeEventListener);
        _sortController.bind(this);
    }

    @Override
    public void onPostInit(Bundle savedInstanceState) {
        super.onPostInit(savedInstanceState);
        // First load: offset 0 with _upRefresh false, so the working message is shown.
        _lvP2RController.refreshData();
    }

    private void initPull2RefreshController() {
        _lvTaskHistory.setAdapter(_adapterTask);
        // Gets the list, the spinner, the page size and the adapter's own item list.
        _lvP2RController = new ListViewPull2RefreshController<IListItemData>(
                _lvTaskHistory, _ivSpinner, PAGE_SIZE, _adapterTask.getItems()) {

            @Override
            protected void pullData(final int offset, final int limit) {
                // Clears any earlier empty message while the new load runs.
                _tvNullHistoryInfo.setVisibility(View.GONE);

                IEasyAsyncTaskWithUI ea = DI
                        .getInstance(IEasyAsyncTaskWithUI.class)
                        .setHost(HistoryTaskListActivity.this)
                        .setBackgroundRunnable(new IBackgroundRunnable() {

                            @Override
                            public ICallbackRunnable runOnBackgroundThread(
                                    final IExecutionControl ec) throws Exception {
                                // Read when the background step runs, so a reload started by a
                                // sort change uses the newly chosen order.
                                ISortStatus ss = _sortController
                                        .getCurrentSortStatus();
                                LogHelper.log(HistoryTaskListActivity.this,
                                        ss.getName() + ", asc: "
                                                + ss.isAsc() + ", offset: "
                                                + offset);
                                // When no execution control is given, null is passed on instead of
                                // a split control.
                                ISampleList sl = Facade.getInstance().getTaskManager()
                                        .getHistoryTaskListByScene(
                                                _data.getServerId(), ss, 
                                                offset, limit,
                                                ec == null ? null : ec
                                                        .getSplitControl(90));

                                List<ITask> ts = sl.getSampleItems();
                                final List<IHistoryTaskItem> htis = new ArrayList<IHistoryTaskItem>(
                                        ts.size());
                                // Wrappers are looked up by the class name of each task's info.
                                // Any exception from the lookup falls back to
                                // DefaultHistoryTaskItemWrapper, so tasks with unregistered info
                                // types still get a row.
                                for (ITask t : ts) {
                                    IHistoryTaskItemWrapper itlw = null;
                                    try {
                                        itlw = DI.getInstance(
                                                IHistoryTaskItemWrapper.class,
                                                t.getInfo().getClass().getName());
                                    }
                                    catch (Exception e) {
                                        itlw = new DefaultHistoryTaskItemWrapper();
                                    }

                                    htis.add(itlw.wrap(t, null));
                                }

                                // Only the first page keeps the server's total. For example,
                                // offset 0 with a total of 57 shows 57, while offset 20 carries 0,
                                // which is never shown because the label is only set when offset
                                // is 0.
                                final int totalCount = (offset == 0) ? sl
                                        .getTotalCount() : 0;

                                return new ICallbackRunnable() {

                                    @Override
                                    public void runOnUIThread() throws Exception {
                                        // Reports success with the wrapped items retyped as
                                        // IListItemData, plus the offset, so the controller can
                                        // place the page in the shared item list.
                                        notifyLoadingStatusUpdate(
                                                true,
                                                ListInheritCaster
                                                        .cast(htis,
                                                                new ArrayList<IListItemData>()),
                                                offset);

                                        // Needed because the controller changes the adapter's item
                                        // list and does not tell the adapter itself.
                                        _adapterTask.notifyDataSetChanged();
                                        // The empty message covers only an empty first page. An
                                        // empty later page leaves the rows already shown and shows
                                        // no message.
                                        if (offset == 0 && htis.size() == 0) {
                                            _tvNullHistoryInfo
                                                    .setText(R.string.null_task_history_info);
                                            _tvNullHistoryInfo
                                                    .setVisibility(View.VISIBLE);
                                        }

                                        if (offset == 0) {
                                            _tvTaskCount.setText("足迹总数: "
                                                    + totalCount + "个");
                                        }
                                    }

                                };
                            }
                        })
                        .setTimeout(30000)
                        .setOnFinishListener(
                                new OnFinishListener() {

                                    // On any result other than success, the controller gets a
                                    // failed update with no data, and a failed first page shows
                                    // the empty message. In every case the pull flag is cleared
                                    // and the pull view's refreshing state is ended.
                                    @Override
                                    public void onFinish(int resultCode) {
                                        // 0 表示成功
                                        if (resultCode != OnFinishListener.FINISH_STATE_SUCCESS) {
                                            notifyLoadingStatusUpdate(
                                                    false, null, offset);
                                            if (offset == 0) {
                                                _tvNullHistoryInfo
                                                        .setText(R.string.null_task_history_info);
                                                _tvNullHistoryInfo
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        }
                                        _upRefresh = false;
                                        _rvTask.finishRefreshing();
                                    }
                                });

                // The working message appears only for a first page not started by a pull-down.
                // For example, the initial load or a sort change shows it, while a pull-down or
                // any later page does not.
                if (offset == 0 && !_upRefresh) {
                    ea.setWorkingMessage(SysFacade.getResourceManager()
                            .getString(R.string.loading));
                }
                // Runs with the 30000 ms timeout set above; a timeout or any other failure reaches
                // the finish listener.
                ea.execute();

            }
        };
    }

}
