/*
 * Shows the user's collection tasks in a pull-to-refresh list and lets them claim a channel task
 * by scanning a QR code. Every reload goes through locateAndGetData. It shows a cancellable
 * progress dialog, restarts the location manager with GPS preferred, and on the first location
 * event calls the pull-to-refresh controller's refreshData. The controller's pullData runs a
 * background task that loads every task item from CollectionTaskService, wraps each one as
 * CollectionTaskData, and hands the rows to the item list it shares with the MultiSourceAdapter.
 * onLayoutInit must run before onTabResume, because the adapter, controller and dialog it builds
 * are used by every later path. The upRefresh flag is shared by the pull listener, pullData and
 * the finish and cancel handlers.
 */
package com.baidu.addressugc.collection.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.collection.activity.CollectionCaptureActivity;
import com.baidu.addressugc.collection.task.view.builder.DefaultCollectionTaskListItemViemBuilder;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.android.collection.activity.CollectionTaskInfoActivity;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.task.CollectionTaskItem;
import com.baidu.android.collection.model.task.CollectionTaskReceiveChannelTask;
import com.baidu.android.collection.model.view.CollectionTaskData;
import com.baidu.android.collection.util.CommonUtil;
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
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectionTaskListFragment extends AbstractTabFragment {
    /**
     * Page size handed to the controller; pullData only loads offset 0, so any request for a later
     * page ends at once.
     */
    private static final int PAGE_SIZE = 100;

    private ProgressDialog dialogLocate;
    private ListView lvTaskScenes;
    private MultiSourceAdapter adapter;
    private ListViewPull2RefreshController<IListItemData> lvP2RController;
    private RefreshableView rvTaskList;
    /**
     * Id passed to RefreshableView together with the pull-down listener.
     */
    private final int upRefreshId = 66;
    private TextView tvHintEmptyList;
    private ITaskInfo processedData = null;
    /**
     * Set on the first resume and after each successful load; getTaskData compares it with a
     * one-hour window to decide whether to reload.
     */
    private Date lastRefreshTime = null;
    /**
     * True only while a pull-down refresh is running, so pullData skips its working message;
     * cleared in pullData's onFinish and in the dialog's cancel handler.
     */
    private boolean upRefresh = false;
    private IGeoPoint currentLocation = null;

    private Button _btnScan;
    /**
     * Path of the last accepted scan; it must be stored before receiveChannelTask runs, because
     * that task's background thread reads it.
     */
    private String mScanPath = "";
    /**
     * Written on the background thread of receiveChannelTask and read in its onFinish; null means
     * the service returned nothing.
     */
    private CollectionResult mResult;

    /**
     * Created lazily by getCollectionService and reused by both list loading and channel-task
     * claiming.
     */
    private CollectionTaskService collectionService;

    /**
     * forSupportFragment routes the scan result back to this fragment's onActivityResult under
     * IntentIntegrator.REQUEST_CODE, using the app's own capture activity with rotation allowed.
     */
    private void scanChannelTask() {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setCaptureActivity(CollectionCaptureActivity.class);
        integrator.setOrientationLocked(false).initiateScan();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
    		Intent data) {
        // Only the scanner's request code is handled here.
        switch (requestCode) {
        case IntentIntegrator.REQUEST_CODE: {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, data);
            if (intentResult != null) {
                String url = intentResult.getContents();
                LogHelper.log(this, "渠道任务扫描url：" + url);
                boolean isUrlProper = false;
                // A null url leaves isUrlProper false, so the user gets the scan hint toast
                // instead of a claim attempt.
                if (url != null) {
                    mScanPath = CommonUtil.getUrlPath(url);
                    // Only a URL whose path passes checkUrlAction against
                    // "/crowdtest/channel/invite" starts a claim; any other QR code falls to the
                    // toast.
                    isUrlProper = CommonUtil.checkUrlAction(mScanPath, "/crowdtest/channel/invite");
                }
                if (isUrlProper) {
                    receiveChannelTask();
                } else {
                    SysFacade.showToast("请扫描渠道任务二维码");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
    		final ViewGroup container, final Bundle savedInstanceState) {
        SysFacade.getStatisticsManager().logEvent(getActivity(), "CollectionTab", "create_view");
        return inflater.inflate(
                R.layout.collection_fragment_task_list, container, false);
    }

    @Override
    public void onLayoutInit(final Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        rvTaskList = (RefreshableView) getView().findViewById(R.id.rv_collection_task_list);
        // A pull-down sets upRefresh before locating, so the later pullData call shows only the
        // pull spinner and no working dialog message.
        rvTaskList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
            public void onRefresh() {
                LogHelper.log(CollectionTaskListFragment.this, "only pull refresh");
                upRefresh = true;
                locateAndGetData();
            }
        }, upRefreshId);

       
        
        lvTaskScenes = (ListView) findViewById(R.id.lv_task);
        
        
        // The dispatcher returns the same builder class for every row, whatever the model type.
        adapter = new MultiSourceAdapter(
        		getActivity(),
                new ClassListItemViewBuilderDispatcher() {

                    @Override
                    public Class<? extends IListItemViewBuilder> getViewBuilderClass(
                            IListItemData model) {
                        return DefaultCollectionTaskListItemViemBuilder.class;
                    }
            
        		});

        // Row operation events open the task detail screen, but only when the row model is a
        // CollectionTaskData.
        adapter.onItemOperation().addEventListener(
				new IEventListener<ListItemViewEventObject>() {

		            @Override
		            public void processEvent(ListItemViewEventObject event) {
		                if (event.getModel() instanceof CollectionTaskData) {
		                    processTaskSceneOnClick((CollectionTaskData) event.getModel());
		                }
		            }

		        });
        lvTaskScenes.setAdapter(adapter);
        tvHintEmptyList = (TextView) findViewById(R.id.tv_hint_empty_list);
        // Hidden until a load finishes; updateTaskHint then decides from the item count whether it
        // shows.
        tvHintEmptyList.setVisibility(View.GONE);
       
        // Order matters: the controller needs lvTaskScenes and the adapter's item list, and the
        // dialog must exist before any locateAndGetData call.
        initP2RController();
        createLoadingDialog();
        setScanButton();
    }
    
    private void setScanButton() {
        // The button lives in the hosting activity, not in this fragment's view, so it is looked
        // up there and its listener is re-bound on each tab resume.
        _btnScan = (Button) getActivity().findViewById(R.id.btn_scan);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.v4_i_scan);
        // setCompoundDrawables uses these bounds, so the scan icon is drawn at half its intrinsic
        // width and height, on the button's right side.
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth() / 2, rightDrawable.getIntrinsicHeight() / 2);
        _btnScan.setCompoundDrawables(null, null, rightDrawable, null);
        _btnScan.setOnClickListener(_btnScanOnClickListener);
    }

    private Button.OnClickListener _btnScanOnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(final View v) {
            scanChannelTask();
        }
    };
    
    @Override
    public void onTabResume() {
        super.onTabResume();
        getTaskData();
        setTitleStyle();
        setScanButton();
    }

    private void processTaskSceneOnClick(final CollectionTaskData taskData) {
        showTaskInfo(taskData);
    }

    /**
     * Passes the wrapped task item to the detail activity under "task_info" and waits for its
     * TASK_INFO_REQUEST result.
     */
    private void showTaskInfo(final CollectionTaskData taskData) {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("task_info", taskData.getData());
        navigateForResult(CollectionTaskInfoActivity.class, bundle, CollectionTaskInfoActivity.TASK_INFO_REQUEST);
    }

   
    /**
     * The controller is given adapter.getItems(), so the rows it receives through
     * notifyLoadingStatusUpdate land in the same list the adapter displays.
     */
    private void initP2RController() {
        lvP2RController = new ListViewPull2RefreshController<IListItemData>(
                lvTaskScenes,
                (ImageView) getView().findViewById(R.id.iv_spinner),
                null,
                PAGE_SIZE,
                adapter.getItems()) {

            @Override
            protected void pullData(final int offset, final int limit) {
                LogHelper.log(
                		CollectionTaskListFragment.this,
                        "current offset is: " + String.valueOf(offset));
                // Only the first page is ever fetched; a later offset is reported as a failed load
                // with no rows, and the pull indicator is closed.
                if (offset != 0) {
                    notifyLoadingStatusUpdate(false, null, offset);
                    rvTaskList.finishRefreshing();
                    return;
                }
                tvHintEmptyList.setVisibility(View.GONE);

                IEasyAsyncTaskWithUI ui = DI.getInstance(IEasyAsyncTaskWithUI.class)
                        .setHost(CollectionTaskListFragment.this)
                        .setBackgroundRunnable(
                                new IBackgroundRunnable() {

                                    @Override
                                    public ICallbackRunnable runOnBackgroundThread(
                                            final IExecutionControl control) throws Exception {
                                        LogHelper.log(
                                        		CollectionTaskListFragment.this,
                                                "Pulling Task data from " + String.valueOf(offset));
                                        //if not have internet
                                        if (!(SysFacade.getSystemServiceManager().isNetworkAvailable())) {
                                            return new ICallbackRunnable() {
                                                public void runOnUIThread()
                                                        throws Exception {
                                                    notifyLoadingStatusUpdate(false, null, offset);
                                                    SysFacade.showToast(SysFacade.getResourceManager()
                                                            .getString(R.string.network_fail));
                                                }
                                            };
                                        }
                                        // Runs on the background thread; control is passed through
                                        // so the 30-second timeout can reach the service call.
                                        final List<IListItemData> data = getTaskData(offset, limit, control);
                                        return new ICallbackRunnable() {
                                            public void runOnUIThread()
                                                    throws Exception {
                                                // lastRefreshTime is updated only after a successful
                                                // load, on the UI thread, so a failed load does not
                                                // delay the one-hour reload.
                                                lastRefreshTime = new Date();
                                                notifyLoadingStatusUpdate(true, data, offset);
                                                // Help items are checked only after the adapter has
                                                // the new rows, so they can find views for the
                                                // freshly loaded tasks.
                                                adapter.notifyDataSetChanged();
                                                //需要在数据刷新完成后执行
                                                SysFacade.getHelpConfig()
                                                        .getHelpManager(View.class)
                                                            .checkHelpItemsInContainer(
                                                                getView().findViewById(R.id.ll_task_list),
                                                                null);
                                            }
                                        };
                                    }
                                }) // End Backgroud Runnable
                        .setTimeout(30 * 1000)
                        .setOnFinishListener(new OnFinishListener() {

                            @Override
                            public void onFinish(final int code) {
                                //只有code为失败的时候才加入此判断
                                if (code != 0) {
                                    int pageOffset = offset;
                                    notifyLoadingStatusUpdate(false, null, pageOffset);
                                }
                                upRefresh = false;
                                rvTaskList.finishRefreshing();
                                updateTaskHint();
                            }
                        });
                // Only a non-pull first-page load shows a working message; a pull-down already has
                // its own spinner.
                if (offset == 0 && !upRefresh) {
                    ui.setWorkingMessage("正在获取任务...");
                }
                ui.executeParallelly();
            }
   
        };
    }
    
    private void receiveChannelTask() {
        // Claims the scanned channel task in the background. The runnable returns null, so there
        // is no UI callback, and onFinish decides the outcome from code and mResult.
        DI.getInstance(IEasyAsyncTaskWithUI.class)
            .setHost(this)
            .setBackgroundRunnable(
                new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(final IExecutionControl control) 
                            throws Exception {
                        mResult = getCollectionService().receiveChannelTask(mScanPath, control);
                        return null;
                    }
                })
                .setWorkingMessage("正在领取任务")
                .setOnFinishListener(
                    new OnFinishListener() {
                        @Override
                        public void onFinish(final int code) {
                            // Three outcomes: the task failed or returned nothing gives a generic
                            // failure; errCode 0 reloads the list and names the claimed task,
                            // taking the name from data cast to CollectionTaskReceiveChannelTask;
                            // any other errCode shows the server's message.
                            if (code != 0 || mResult == null) {
                                SysFacade.showToast("领取渠道任务失败", Toast.LENGTH_LONG);
                            } else if (mResult.getErrCode() == 0) {
                                locateAndGetData();
                                SysFacade.showToast("渠道任务领取成功:"
                                		+ ((CollectionTaskReceiveChannelTask) mResult.getData()).getName());
                            } else {
                                SysFacade.showToast("领取渠道任务失败:" + mResult.getErrMsg(), Toast.LENGTH_LONG);
                            }
                        }
                    })
                .execute();
    }

   
    
    private void getTaskData() {
        // Example: on the first resume lastRefreshTime is null, so it is set and data loads. A
        // resume 61 minutes later gives 3,660,000 ms, which is more than 3,600,000, so data
        // reloads. At 30 minutes the current rows are only redisplayed.
        Date opTime = new Date();
        if (null == lastRefreshTime) {
            lastRefreshTime = opTime;
            locateAndGetData();
        } else if (opTime.getTime() - lastRefreshTime.getTime() > 60 * 60 * 1000) {
            locateAndGetData(); // 每隔1小时重新请求一次数据
        } else {
            adapter.notifyDataSetChanged();
            updateTaskHint();
        }
    }

    private void createLoadingDialog() {
        dialogLocate = new ProgressDialog(getActivity());
        dialogLocate = DI.getInstance(IProgressDialogBuilder.class)
                .init(getActivity()).create();
        dialogLocate.setMessage("正在查询任务...");
        dialogLocate.setIndeterminate(true);
        // Cancelling the dialog triggers the cancel listener installed in locateAndGetData, which
        // stops location and ends any pull state.
        dialogLocate.setCancelable(true);
        dialogLocate.setOwnerActivity(getActivity());
    }

    private void locateAndGetData() {
        dialogLocate.show();

        final ILocationManager locationManager = SysFacade.getLocationManager();
        // A running manager is stopped first, so the start call below begins a fresh fix with the
        // GPS-first preference applied.
        if (locationManager.isStarted()) {
            locationManager.stop();
        }
        if (locationManager instanceof ISignalSourceSelector) {
            ((ISignalSourceSelector) locationManager).setGPSFirst();
        }

        // The listener handles a single event: it detaches itself and stops the manager. The list
        // is refreshed whether or not a location was obtained, and currentLocation is updated only
        // when the event carries an item.
        final IEventListener locListener = new IEventListener<GenericEventObject<ILocation>>() {

            @Override
            public void processEvent(final GenericEventObject<ILocation> event) {
                if (null != event) {
                    // Dismissing the dialog and refreshing are posted to the UI thread because
                    // they touch views.
                    invokeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLocate.isShowing()) {
                                dialogLocate.dismiss();
                            }
                            if (event.getItem() != null) {
                                currentLocation = event.getItem().getGeoPoint();
                                
                            }
                            lvP2RController.refreshData();
                        }
                    });
                    locationManager.onLocationReceived().removeEventListener(this);
                    locationManager.stop();
                } else {
                    // 取消定位 或者 定位失败
                    if (dialogLocate.isShowing()) {
                        dialogLocate.dismiss();
                    }
                    // A null event means locating was cancelled or failed; the list still reloads,
                    // without a new location.
                    lvP2RController.refreshData();
                }
            }
        };
        // The cancel listener is replaced on each call. Cancelling ends the pull state, detaches
        // the location listener, stops the manager and updates the hint, but loads no data.
        dialogLocate.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                dialog.dismiss();
                upRefresh = false;
                rvTaskList.finishRefreshing();
                locationManager.onLocationReceived().removeEventListener(locListener);
                locationManager.stop();
                updateTaskHint();
            }
        });
        // The listener is registered before start, so it is already attached when location events
        // begin to arrive.
        locationManager.onLocationReceived().addEventListener(locListener);
        locationManager.start();
    }

    private void updateTaskHint() {
        // An empty list, including after a failed or cancelled load, shows the task_null_alert
        // text; otherwise the hint stays hidden.
        if (adapter.getItems().size() == 0) {
            tvHintEmptyList.setText(R.string.task_null_alert);
            tvHintEmptyList.setVisibility(View.VISIBLE);
        } else {
            tvHintEmptyList.setVisibility(View.GONE);
        }
    }

    private List<IListItemData> getTaskData(
            final int offset, final int limit, final IExecutionControl control) {
        // A null list from the service yields an empty result, which the controller shows as no
        // rows and updateTaskHint as the empty hint.
        List<IListItemData> result = new ArrayList<IListItemData>();
        
        ArrayList<CollectionTaskItem> taskItemList = getCollectionService().getTaskItemList(control);
        if (taskItemList == null) {
            return result;
        }
        
        for (CollectionTaskItem taskItem : taskItemList) {
            result.add(new CollectionTaskData(taskItem));
        }
        
        return result;
    }
    
    private CollectionTaskService getCollectionService() {
        // Created on first use and kept for the fragment's lifetime.
        if (collectionService == null) {
            collectionService = new CollectionTaskService();
        }
        return collectionService;
    }
    
    private void setTitleStyle() {
        Button myTaskList;
        Button asyncTaskList;
        Button participatedTaskList;
        // The tab buttons and underline views belong to the hosting activity; this tab's title is
        // bolded and underlined, while the other two are set to normal weight with a blank line.
        myTaskList = (Button) getActivity().findViewById(R.id.my_task_list);
        asyncTaskList = (Button) getActivity().findViewById(R.id.async_task_list);
        participatedTaskList = (Button) getActivity().findViewById(R.id.participated_task_list);
        myTaskList.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        asyncTaskList.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        participatedTaskList.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        
        TextView myTaskListLine;
        TextView asyncTaskLine;
        TextView participatedTaskListLine;
        myTaskListLine = (TextView) getActivity().findViewById(R.id.my_task_list_line);
        asyncTaskLine = (TextView) getActivity().findViewById(R.id.async_task_line);
        participatedTaskListLine = (TextView) getActivity().findViewById(R.id.participated_task_line);
        myTaskListLine.setBackgroundResource(R.drawable.v4_tab_line);
        asyncTaskLine.setBackgroundResource(R.drawable.v4_tab_line_blank);
        participatedTaskListLine.setBackgroundResource(R.drawable.v4_tab_line_blank);
    }
}
