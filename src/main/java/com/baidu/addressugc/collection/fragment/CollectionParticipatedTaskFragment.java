/*
 * Shows the tasks the user has taken part in as a paged list inside a tab, loading five items at a
 * time from CollectionTaskService through a pull-to-refresh controller. The controller's pullData
 * runs the fetch on a background task and hands each page back on the UI thread. A dropdown of
 * three order items sets orderType, and a reverse button toggles sortType between 1 (desc) and 0
 * (asc); each change calls refreshData, so the list reloads with the new ordering. onLayoutInit
 * must run before onTabResume, because the latter uses the controller, order panel and button
 * built there. Tapping an item opens the task detail screen for a result, and an empty-list hint
 * is re-evaluated when every load finishes.
 */
package com.baidu.addressugc.collection.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.collection.task.view.builder.DefaultCollectionMyTaskListItemViemBuilder;
import com.baidu.addressugc.ui.ListViewPull2RefreshController;
import com.baidu.addressugc.ui.customized.RefreshableView;
import com.baidu.android.collection.activity.CollectionTaskInfoActivity;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.task.CollectionMyTaskScheduleItem;
import com.baidu.android.collection.model.view.CollectionMyTaskData;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tab fragment whose fields are shared between UI listeners and the background fetch: getTaskData
 * reads orderType and sortType at the moment the background call reaches it, so the values used
 * are whatever the listeners last wrote.
 */
public class CollectionParticipatedTaskFragment extends AbstractTabFragment {
    /**
     * Number of items per page, passed to the controller as its page size.
     */
    private static final int PAGE_SIZE = 5;

    private ListViewPull2RefreshController<IListItemData> lvP2RController;

    private MultiSourceAdapter adapter;
    private ListView lvTaskScenes;
    private TextView tvHintEmptyList;
    private ProgressDialog dialogLocate;
    private LinearLayout orderContent;
    private TextView orderSpinner, orderItem1, orderItem2, orderItem3;
    private RefreshableView rvTaskList;
    private final int upRefreshId = 666;
    private CollectionTaskService collectionService;
    private Date lastRefreshTime = null;
    private Drawable spinnerOpenImg, spinnerCloseImg, selectedConfirm;
    private ImageButton sortRverseBtn;
    /**
     * True only from a user pull on rvTaskList until the resulting load finishes; while true, a
     * first-page load shows no working message because the pull header already signals progress.
     */
    private boolean upRefresh = false;
    private int orderType = 0;			//排序依据
    /**
     * sortType and sortStr always change together in the reverse-button listener: "desc" pairs
     * with 1 and "asc" with 0. Only sortType reaches the service; sortStr decides which way the
     * next press flips.
     */
    private int sortType = 1;
    private String sortStr = "desc";

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Logs a statistics event each time the tab's view is created, before the layout is
        // inflated.
        SysFacade.getStatisticsManager().logEvent(getActivity(), "CollectionTab", "create_view");
        return inflater.inflate(R.layout.collection_fragment_my_task_schedule, container, false);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        sortRverseBtn = (ImageButton) findViewById(R.id.collection_sort_reverse);
        sortRverseBtn.setOnClickListener(btnSortReverseOnClickListener);
        initSpinner();
        rvTaskList = (RefreshableView) getView().findViewById(R.id.rv_collection_task_list);
        // The pull gesture sets upRefresh before asking the controller to reload, so pullData can
        // tell this load apart from programmatic refreshes.
        rvTaskList.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                LogHelper.log(CollectionParticipatedTaskFragment.this, "only pull refresh");
                upRefresh = true;
                lvP2RController.refreshData();
            }
        }, upRefreshId);
        lvTaskScenes = (ListView) findViewById(R.id.lv_task);
        // Every row uses the same view builder whatever its data, so all items in
        // adapter.getItems() must be data that builder can render.
        adapter = new MultiSourceAdapter(getActivity(), new ClassListItemViewBuilderDispatcher() {
            
            @Override
            public Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData itemData) {
                return DefaultCollectionMyTaskListItemViemBuilder.class;
            }
        });
        
        // Only item operations whose model is CollectionMyTaskData open the detail screen; events
        // carrying any other model are ignored.
        adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
            
            @Override
            public void processEvent(ListItemViewEventObject eo) {
                if(eo.getModel() instanceof CollectionMyTaskData) {
                    processTaskSceneOnClick((CollectionMyTaskData)eo.getModel());
                }
            }
        });
        
        lvTaskScenes.setAdapter(adapter);
        tvHintEmptyList = (TextView) findViewById(R.id.tv_hint_empty_list);
        // Starts hidden; updateTaskHint decides whether to show it once a load has finished.
        tvHintEmptyList.setVisibility(View.GONE);
        // Must come after the adapter and lvTaskScenes are set, because the controller takes
        // adapter.getItems() as its data container and binds to the list view.
        initP2RController();
        createLoadingDialog();
        setScanButton();
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        // Each resume collapses the order panel, rebinds the reverse button and reloads the list,
        // so returning to the tab always shows fresh data.
        setSortContentInvisible();
        sortRverseBtn = (ImageButton) findViewById(R.id.collection_sort_reverse);
        sortRverseBtn.setOnClickListener(btnSortReverseOnClickListener);
        lvP2RController.refreshData();
        setTitleStyle();
        setScanButton();
    }

    private void createLoadingDialog() {
        
        dialogLocate = new ProgressDialog(getActivity());
        
        dialogLocate = DI.getInstance(IProgressDialogBuilder.class).init(getActivity()).create();
        dialogLocate.setMessage("正在查询任务...");
        dialogLocate.setIndeterminate(true);
        dialogLocate.setCancelable(false);
        dialogLocate.setOwnerActivity(getActivity());
    }

    private void processTaskSceneOnClick(CollectionMyTaskData model) {
        showTaskInfo(model);

    }

    private void showTaskInfo(CollectionMyTaskData model) {
        Bundle bundle = new Bundle();
        // The task detail screen gets the item's data under the key "task_info". It is opened for
        // a result with request code TASK_INFO_REQUEST.
        bundle.putSerializable("task_info", model.getData());
        navigateForResult(CollectionTaskInfoActivity.class, bundle, CollectionTaskInfoActivity.TASK_INFO_REQUEST);
    }

    /**
     * Pull down refresh
     */
    private void initP2RController() {

        // The controller writes pages straight into adapter.getItems(), which is why the UI
        // callback must call adapter.notifyDataSetChanged for new rows to appear.
        lvP2RController = new ListViewPull2RefreshController<IListItemData>(lvTaskScenes,
                (ImageView)getView().findViewById(R.id.iv_spinner),//Pull down refresh animation image
                null,
                PAGE_SIZE, //page size
                adapter.getItems()//adapter's data container
                ) {

            @Override
            protected void pullData(final int offset, final int limit) {
                LogHelper.log(CollectionParticipatedTaskFragment.this, "current offset is: " + String.valueOf(offset));

                // Hidden at the start of every page load so a hint from an earlier empty result
                // doesn't stay visible while new data arrives.
                tvHintEmptyList.setVisibility(View.GONE);

                IEasyAsyncTaskWithUI ui = DI
                        .getInstance(IEasyAsyncTaskWithUI.class)
                        .setHost(CollectionParticipatedTaskFragment.this)
                        .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            final IExecutionControl threadControl)
                                    throws Exception {
                        LogHelper.log(CollectionParticipatedTaskFragment.this, "Pulling Task data from " + String.valueOf(offset));

                        // The network check runs on the background thread; when it fails, no
                        // service call is made and the UI callback reports a failed load for this
                        // offset plus a toast.
                        if (SysFacade.getSystemServiceManager()
                                .isNetworkAvailable()) {

                            final List<IListItemData> data = getTaskData(offset, limit, threadControl);

                            return new ICallbackRunnable() {
                                @Override
                                public void runOnUIThread() throws Exception {
                                    // lastRefreshTime is updated only when a page was actually
                                    // fetched, not on network failure or timeout.
                                    lastRefreshTime = new Date();
                                    // Hands the page to the controller for its offset; for
                                    // example, the second page arrives with offset 5 and up to 5
                                    // items.
                                    notifyLoadingStatusUpdate(true, data, offset);
                                    adapter.notifyDataSetChanged();
                                    //Function guide
                                    SysFacade.getHelpConfig().getHelpManager(
                                            View.class).checkHelpItemsInContainer(
                                                    getView().findViewById(R.id.ll_task_list),
                                                    null);
                                }
                            };
                        } else {
                            return new ICallbackRunnable() {
                                @Override
                                public void runOnUIThread() throws Exception {
                                    notifyLoadingStatusUpdate(false, null, offset);
                                    //提示网络不可用
                                    SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.network_fail));
                                }
                            };
                        }

                    }
                }).setTimeout(30 * 1000)
                .setOnFinishListener(new OnFinishListener() {
                    // Any finish other than FINISH_STATE_SUCCESS, such as running past the 30 *
                    // 1000 = 30000 ms timeout, reports failure for this page to the controller. On
                    // every finish the pull header is closed, upRefresh is cleared and the empty
                    // hint is updated.
                    @Override
                    public void onFinish(int finishType) {
                        if(finishType != OnFinishListener.FINISH_STATE_SUCCESS) {
                            final int pageOffset = offset;

                            notifyLoadingStatusUpdate(false, null, pageOffset);
                        }
                        //Close the dropdown refresh view
                        upRefresh = false;
                        rvTaskList.finishRefreshing();
                        updateTaskHint();
                    }
                });

                // The working message is shown only for a load at offset 0 that wasn't started by
                // pulling rvTaskList; later pages and pull refreshes load without it.
                if(offset == 0 && !upRefresh) {
                    ui.setWorkingMessage("正在获取任务...");
                }

                ui.executeParallelly();
            }
        };
    }

    private void updateTaskHint() {
        // Checks the whole accumulated item list, not just the last page, so the hint appears only
        // when there is no task at all.
        if (adapter.getItems().size() == 0) {
            tvHintEmptyList
            .setText(R.string.task_null_alert);
            tvHintEmptyList.setVisibility(View.VISIBLE);
        } else {
            tvHintEmptyList.setVisibility(View.GONE);
        }
    }

    /**
     * Pull data through Service
     */
    private List<IListItemData> getTaskData(int offset, int length, final IExecutionControl threadControl) {
        // Returns an empty list when the service's list is null, so the UI callback always
        // receives a non-null list. The service gets orderType (0 to 2 from the dropdown) and
        // sortType (1 desc, 0 asc).
        List<IListItemData> taskList = new ArrayList<IListItemData>();
        List<CollectionMyTaskScheduleItem> list = getCollectionService().getMyTaskSchedule(
        		threadControl, offset, length, orderType, sortType).getList();
        if (list == null) {
            return taskList;
        }
        for(CollectionMyTaskScheduleItem blob : list) {
            taskList.add(new CollectionMyTaskData(blob));
        }
        return taskList;
    }

    private CollectionTaskService getCollectionService() {
        // Created lazily on first fetch and reused for every later page.
        if (collectionService == null) {
            collectionService = new CollectionTaskService();
        }
        return collectionService;
    }

    private void initSpinner() {
    	orderContent = (LinearLayout) findViewById(R.id.order_type_content);
        orderItem1 = (TextView) findViewById(R.id.order_type_item1);
        orderItem2 = (TextView) findViewById(R.id.order_type_item2);
        orderItem3 = (TextView) findViewById(R.id.order_type_item3);
        orderSpinner = (TextView) findViewById(R.id.order_spinner);

        orderSpinner.setOnClickListener(btnSpinnerOnClickListener);

        orderItem1.setOnClickListener(btnSpinnerItem1OnClickListener);
        orderItem2.setOnClickListener(btnSpinnerItem2OnClickListener);
        orderItem3.setOnClickListener(btnSpinnerItem3OnClickListener);

        // Bounds are set on each drawable because setCompoundDrawables draws using the drawable's
        // own bounds; without them the arrows and check mark would not appear.
        spinnerOpenImg = getResources().getDrawable(R.drawable.v5_collection_spinner_arrow_up);
        spinnerOpenImg.setBounds(0, 0, spinnerOpenImg.getMinimumWidth(), spinnerOpenImg.getMinimumHeight());
        spinnerCloseImg = getResources().getDrawable(R.drawable.v5_collection_spinner_arrow_down);
        spinnerCloseImg.setBounds(0, 0, spinnerCloseImg.getMinimumWidth(), spinnerCloseImg.getMinimumHeight());
        selectedConfirm = getResources().getDrawable(R.drawable.collection_order_type_confirm);
        selectedConfirm.setBounds(0, 0, selectedConfirm.getMinimumWidth(), selectedConfirm.getMinimumHeight());
    }

    /**
     * The three item listeners pass 0, 1 and 2, which changeOutwardWhenSelected uses both as the
     * new orderType and as the child index in orderContent.
     */
    private Button.OnClickListener btnSpinnerItem1OnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
        	changeOutwardWhenSelected(0);
        }
    };

    private Button.OnClickListener btnSpinnerItem2OnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
        	changeOutwardWhenSelected(1);
        }
    };

    private Button.OnClickListener btnSpinnerItem3OnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
        	changeOutwardWhenSelected(2);
        }
    };

    private Button.OnClickListener btnSpinnerOnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The panel is only ever hidden with INVISIBLE here, so any other visibility counts as
            // open and a press closes it.
            if (orderContent.getVisibility() == View.INVISIBLE) {
                setSortContentVisible();
            } else {
                setSortContentInvisible();
            }

        }
    };

    private Button.OnClickListener btnSortReverseOnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Each press flips the order: from asc it goes to desc with sortType 1 and the down
        	// icon, otherwise to asc with sortType 0 and the up icon, then reloads from the start.
        	if (sortStr == "asc") {
        		sortStr = "desc";
        		sortType = 1;
        		sortRverseBtn.setImageResource(R.drawable.v5_collection_btn_sort_down);
        		lvP2RController.refreshData();	
        	} else {
        		sortStr = "asc";
        		sortType = 0;
        		sortRverseBtn.setImageResource(R.drawable.v5_collection_btn_sort_up);
        		lvP2RController.refreshData();
        	}        	
        }
    };
    
    /**
     * Shows the order panel with the up arrow on the spinner; the counterpart below restores the
     * down arrow and hides it.
     */
    private void setSortContentVisible() {
    	orderSpinner.setCompoundDrawables(null, null, spinnerOpenImg, null);
    	orderContent.setClickable(true);
    	orderContent.setVisibility(View.VISIBLE);
    }
    
    private void setSortContentInvisible() {
    	orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
    	orderContent.setClickable(false);
    	orderContent.setVisibility(View.INVISIBLE);
    }
    
    private void changeOutwardWhenSelected(int type) {
    	// Expects orderContent's first three children to be TextViews in the same order as the
    	// type values. Choosing the item whose text already matches orderSpinner returns at that
    	// child without changing orderType, closing the panel or reloading. For example, picking
    	// type 1 while the spinner shows item 1's text highlights the second child, resets the
    	// other two, sets orderType to 1, hides the panel and refreshes.
    	for (int i = 0; i < 3; i++) {
			TextView textView = (TextView) orderContent.getChildAt(i);
    		if (i == type) {
    			if (textView.getText().equals(orderSpinner.getText())) {
    				return;
    			}
    			orderSpinner.setText(textView.getText());
    			textView.setCompoundDrawables(null, null, selectedConfirm, null);
    			textView.setTextColor(Color.parseColor("#ffffff"));
    			textView.setBackgroundColor(Color.parseColor("#1f89df"));
    		} else {
    			textView.setCompoundDrawables(null, null, null, null);
    			textView.setTextColor(Color.parseColor("#000000"));
    			textView.setBackgroundColor(Color.parseColor("#ffffff"));
    		}
    	}
    	
    	// orderType is written before refreshData so the reload's background fetch sends the new
    	// order to the service.
    	orderType = type;
    	orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
    	orderContent.setVisibility(View.INVISIBLE);
    	lvP2RController.refreshData();    	
    }
    
    private void setTitleStyle() {
        // Marks the third tab (participated tasks) bold with the active underline and the other
        // two normal; the host activity's layout must contain all six ids.
        Button myTaskButton = (Button) getActivity().findViewById(R.id.my_task_list);
        Button asyncTaskButton = (Button) getActivity().findViewById(R.id.async_task_list);
        Button participatedTaskButton = (Button) getActivity().findViewById(R.id.participated_task_list);
        myTaskButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        asyncTaskButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        participatedTaskButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        
        TextView myTaskLineTextView = (TextView) getActivity().findViewById(R.id.my_task_list_line);
        TextView asyncTaskLineTextView = (TextView) getActivity().findViewById(R.id.async_task_line);
        TextView participatedTaskLineTextView = (TextView) getActivity().findViewById(R.id.participated_task_line);
        myTaskLineTextView.setBackgroundResource(R.drawable.v4_tab_line_blank);
        asyncTaskLineTextView.setBackgroundResource(R.drawable.v4_tab_line_blank);
        participatedTaskLineTextView.setBackgroundResource(R.drawable.v4_tab_line);
    }
    
    private void setScanButton() {
        // The scan button lives in the host activity; this tab removes its icon and replaces its
        // click handler with the no-op listener below, on layout init and on every resume.
        Button scanButton = (Button) getActivity().findViewById(R.id.btn_scan);
        scanButton.setCompoundDrawables(null, null, null, null);
        scanButton.setOnClickListener(_btnScanOnClickListener);
    }
    
    // The scan button does nothing on this tab
    private View.OnClickListener _btnScanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    
}
