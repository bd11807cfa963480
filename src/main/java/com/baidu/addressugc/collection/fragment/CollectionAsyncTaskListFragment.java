/*
 * Lists the current account's asynchronous collection tasks and, when the user asks, scans local
 * storage for one task's answer pages, uploads each page's files and submits the results, showing
 * progress on that task's row. refreshData fetches the list using the chosen order and sort
 * fields. The sort toggle and the three order items change those fields and fetch again, but a
 * fetch is refused while an upload runs. Confirmed rows go into taskQueue, with their row views
 * kept in taskidMap, and are handled one at a time: scanAndSubmitFile builds localPageEntities and
 * pageUploaders in the background, then runs each PageUploader on a fixed pool. Every finished
 * page calls updateProgress, which counts pages and errors; once the count reaches the page total,
 * it shows a summary and starts the next queued task.
 */
package com.baidu.addressugc.collection.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.HostActivity;
import com.baidu.android.collection.database.LocalDbProvider;
import com.baidu.android.collection.database.entity.LocalFileEntity;
import com.baidu.android.collection.database.entity.LocalPageEntity;
import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.CollectionAsyncSubmitResult;
import com.baidu.android.collection.model.CollectionPageReceiveStatus;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.MultiTextItem;
import com.baidu.android.collection.model.task.CollectionAsyncTaskItem;
import com.baidu.android.collection.model.task.CollectionAsyncTaskList;
import com.baidu.android.collection.ui.listview.adapter.AsyncTaskAdapter;
import com.baidu.android.collection.ui.listview.itemview.AsyncTaskListItemView;
import com.baidu.android.collection.ui.listview.itemview.ScanAndSubmitHandler;
import com.baidu.android.collection.ui.listview.model.AsyncTaskItem;
import com.baidu.android.collection.ui.listview.model.IAsyncTaskItem;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.FileScanUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection.util.ThreadUtils;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;

public class CollectionAsyncTaskListFragment extends AbstractTabFragment {
    /**
     * Created on first use by getCollectionService and reused for both list fetches and page
     * submits.
     */
    private CollectionTaskService collectionService;

    private AsyncTaskAdapter mAdapter;
    
    private TextView tvCurrentAccount;
    /**
     * Written by the background runnable in refreshData and read in its finish listener on the
     * next step.
     */
    private CollectionResult mResult;
    /**
     * Holds the last fetched list; its channel type also decides which database query and folder
     * layout are used for pages.
     */
    private CollectionAsyncTaskList mAsyncTaskList;
    /** if set to true, indicate that handle onCheckedChanged event */
    private boolean mWillHandleCheckedChangedEvent = false;
    /** indicate whether uploading task data */
    private boolean isUploading = false;

    // 我的任务 / 已参与任务 / 异步任务列表title
    private Button _btnProfile, _btnMyTask, _btnParticipatedTask, _btnAsyncTask;
    private TextView _tvMyTask, _tvAsyncTask, _tvParticipatedTask;

    /** order type, 1-based index of the selected spinner item */
    private int orderType = 1;
    /** 1 for sort asc, 2 for sort desc */
    private int sortType = 2;
    /**
     * Tracks sortType in text form, "asc" with 1 and "desc" with 2; only the sort toggle reads it
     * to decide which way to flip.
     */
    private String sortStr = "desc";

    private ListView mLvTask;
    private ImageButton sortRverseBtn;
    private LinearLayout llHintEmptyList;
    private Drawable selectedConfirm, spinnerOpenImg, spinnerCloseImg;
    private TextView orderSpinner, orderItem1, orderItem2, orderItem3;
    private LinearLayout orderContent;
    
    private String userName;

    // permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 123421;
    /**
     * Passed to requestPermissions by verifyStoragePermissions; onRequestPermissionsResult only
     * checks the first grant result.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Pool size handed to ThreadUtils.executeByFixed for every page uploader, so at most this many
     * pages upload at once within that pool.
     */
    private static final int POOL_SIZE = 5;
    
    private CollectionAsyncTaskItem mAsyncTaskItem;
    /**
     * Maps a task id string to the row view that started it. Entries are added in handleScanSubmit
     * and nothing here removes them, so each task id is accepted only once while this fragment
     * instance lives.
     */
    Map<String,Object> taskidMap = new HashMap<String,Object>();
    /**
     * The head is the task being processed now; it is peeked to start work and polled only by
     * nextTaskAndReInitEnv when that task finishes.
     */
    Queue<IAsyncTaskItem> taskQueue = new LinkedList<IAsyncTaskItem>();
    /**
     * Pages of the head task, shared by the background scan, the finish listener and
     * updateProgress; its size is the page total that completion is measured against.
     */
    List<LocalPageEntity> localPageEntities;
    /**
     * One uploader per page that has file records; it is filled for the head task and cleared
     * between tasks.
     */
    List<PageUploader> pageUploaders = new ArrayList<PageUploader>();
    /**
     * Number of pages of the head task already reported through updateProgress; reset to 0 for
     * each task.
     */
    private int submitPageNum = 0;
    private Map<String, String> failReason = new HashMap<String, String>();
    /**
     * Maps an error type to the number of pages that failed with it, for the head task only.
     */
    private Map<Integer,Integer> currentErrorTypeNum = new HashMap<Integer,Integer>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.collection_async_task_list, container, false);
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        SysFacade.getStatisticsManager().logEvent(getActivity(), "AsyncTaskListTab", "create_view");
        // Pages are read from and written to external storage, so without a card the tab shows a
        // toast and calls finish.
        if (!IOHelper.isSDCardAvailable()) {
            com.baidu.android.collection_common.SysFacade.showToast(com.baidu.android.collection_common.SysFacade
                    .getResourceManager().getString(R.string.no_sdcard_alert));
            finish();
        }
        // The current user must be a BdussUserIdentity; this throws otherwise.
        userName = com.baidu.android.collection_common.SysFacade.getAuthManager()
                .getCurrentUser().getUserName();
        // initSpinner looks views up through getView(), so it relies on the layout inflated in
        // onCreateView.
        initSpinner();
        sortRverseBtn = (ImageButton) findViewById(R.id.collection_sort_reverse);
        sortRverseBtn.setOnClickListener(btnSortReverseOnClickListener);
        tvCurrentAccount = (TextView) findViewById(R.id.async_tasklist_current_account);
        mLvTask = (ListView) findViewById(R.id.lv_async_task);
        llHintEmptyList = (LinearLayout) findViewById(R.id.ll_hint_empty_list);
        llHintEmptyList.setVisibility(View.GONE);
        // These views are looked up on the host activity, not on this fragment's layout, because
        // the tab header is shared across tabs.
        setBinding();
        // Needs mLvTask, found just above, to attach the adapter.
        initListAdapter();
        setScanButton();
    }

    private void setBinding() {
        _btnProfile = (Button) getActivity().findViewById(R.id.btn_profile);
        _btnMyTask = (Button) getActivity().findViewById(R.id.my_task_list);
        _btnParticipatedTask = (Button) getActivity().findViewById(R.id.participated_task_list);
        _btnAsyncTask = (Button) getActivity().findViewById(R.id.async_task_list);
        _tvMyTask = (TextView) getActivity().findViewById(R.id.my_task_list_line);
        _tvAsyncTask = (TextView) getActivity().findViewById(R.id.async_task_line);
        _tvParticipatedTask = (TextView) getActivity().findViewById(R.id.participated_task_line);
    }

    /**
     * Flips between ascending and descending order, swaps the arrow icon and fetches again. For
     * example, from the default "desc" (2), one tap sets "asc" (1).
     */
    private View.OnClickListener btnSortReverseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ("asc".equals(sortStr)) {
                sortStr = "desc";
                sortType = 2;
                sortRverseBtn.setImageResource(R.drawable.v5_collection_btn_sort_down);
                refreshData();
            } else {
                sortStr = "asc";
                sortType = 1;
                sortRverseBtn.setImageResource(R.drawable.v5_collection_btn_sort_up);
                refreshData();
            }
        }
    };

    /**
     * The three order items pass positions 0, 1 and 2, which changeOutwardWhenSelected turns into
     * orderType 1, 2 and 3.
     */
    private View.OnClickListener btnSpinnerItem1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = 0;
            changeOutwardWhenSelected(position);
        }
    };

    private View.OnClickListener btnSpinnerItem2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = 1;
            changeOutwardWhenSelected(position);
        }
    };

    private View.OnClickListener btnSpinnerItem3OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = 2;
            changeOutwardWhenSelected(position);
        }
    };

    /**
     * The dropdown uses INVISIBLE as its closed state, so any other visibility is treated as open
     * and will close it.
     */
    private View.OnClickListener btnSpinnerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (orderContent.getVisibility() == View.INVISIBLE) {
                setSortContentVisible();
            } else {
                setSortContentInvisible();
            }
        }
    };

    /**
     * Shows the up arrow and makes the dropdown clickable while it is open.
     */
    private void setSortContentVisible() {
        orderSpinner.setCompoundDrawables(null, null, spinnerOpenImg, null);
        orderContent.setClickable(true);
        orderContent.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the down arrow and stops clicks on the hidden dropdown.
     */
    private void setSortContentInvisible() {
        orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
        orderContent.setClickable(false);
        orderContent.setVisibility(View.INVISIBLE);
    }

    private void initListAdapter() {
        mAdapter = new AsyncTaskAdapter(getActivity());
        // Row handler for the scan and submit button. The check on taskidMap stops a second dialog
        // for a task that is already queued.
        mAdapter.setOnListItemHandler(new ScanAndSubmitHandler() {
            @Override
            public void handler(final View view, final IAsyncTaskItem item) {
            	final String taskIdStr = String.valueOf(item.getData().getTaskId());
            	if (taskidMap.containsKey(taskIdStr)) {
                    LogHelper.log(getActivity(), "areadly clicked");
                	return;
                }
            	LogHelper.log(getActivity(), "clicked");
                DI.getInstance(IDialogBuilder.class).init(getActivity()).setMessage("确认开始检测待提交答题页？\n（完成后自动提交数据）")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// handleScanSubmit checks taskidMap again, because two dialogs for
                            	// one task could both be open and confirmed.
                            	handleScanSubmit(view, item);
                                dialog.dismiss();
                            }
                        }).create(R.layout.collection_dialog).show();
            }
        });
        mLvTask.setAdapter(mAdapter);
    }
    
    /**
     * Returns null when no task is registered or the id is unknown; callers skip the row updates
     * in that case.
     */
    private View getCurrentView(String taskid) {
    	if (taskidMap.size() > 0) {
    		return (View) taskidMap.get(taskid);
    	}
    	return null;
    }
    
    /**
     * Queues a confirmed task. Work starts at once only when no upload is running; otherwise the
     * row is labelled as waiting and nextTaskAndReInitEnv picks it up later.
     */
    private void handleScanSubmit(final View view, IAsyncTaskItem item) {
    	CollectionAsyncTaskItem data = item.getData();
    	String taskIdStr = String.valueOf(data.getTaskId());
    	if (taskidMap.containsKey(taskIdStr)) {
            LogHelper.log(getActivity(), "taskid: " + taskIdStr + " areadly clicked");
        	return;
        }
    	// A task with no pages to submit gets a toast and is neither registered nor queued.
    	if (data.getToSubmitPage() <= 0) {
    		com.baidu.android.collection_common.SysFacade.showToast("该任务无待提交页");
    		return;
    	}
    	// The view is registered before the task is queued, so startScanAndUpload and
    	// updateProgress can find the row by task id.
    	taskidMap.put(taskIdStr, view);
    	taskQueue.offer(item);
    	if (!isUploading) {
    		startScanAndUpload();
    	} else {
            final AsyncTaskListItemView view2 = (AsyncTaskListItemView) view;
    		view2.setBtnScanSubmitText("等待中");
    	}
    }
    
    /**
     * Requires a non-empty taskQueue. Sets the uploading flag both here and on HostActivity, then
     * starts the scan for the head task's row.
     */
    private void startScanAndUpload() {
    	isUploading = true;
    	setUploadFlagStatus(true);
        String taskIdStr = String.valueOf(taskQueue.peek().getData().getTaskId());
        View view = getCurrentView(taskIdStr);
        if (view != null) {
            AsyncTaskListItemView view2 = (AsyncTaskListItemView) view;
            view2.setBtnScanSubmitText("检测上传中");
    	    scanAndSubmitFile(view);
        }
    }

    /**
     * Called once for each finished page, and once for each server result entry during submits.
     * Locking on the class object serialises the counter updates. Example: for 3 pages where one
     * fails with type 4, the third call reaches 3 >= 3 with {4:1} recorded, so the summary shows 2
     * successes and 1 error.
     */
    public void updateProgress(int errorType, String taskid) {
        synchronized (CollectionAsyncTaskListFragment.class) {
            submitPageNum++;
        	int size = localPageEntities.size();
            // Type 0 means success and is counted only as progress, not as an error.
            if (errorType > 0) {
            	int temp = 0;
            	if (currentErrorTypeNum.containsKey(errorType)) {
            		temp = currentErrorTypeNum.get(errorType);
            	}
                currentErrorTypeNum.put(errorType, ++temp);
            }
            View view = getCurrentView(taskid);
            if (view != null) {
                AsyncTaskListItemView view2 = (AsyncTaskListItemView) view;
                view2.updateProgress(submitPageNum, size);
            }
            // When a task has no pages, the size is 0, so the single call made with type 0 already
            // reaches 1 >= 0 and ends the task.
            if (submitPageNum >= size) {
            	setViewInfo(view);
            	nextTaskAndReInitEnv();
            }
        }
    }
    
    /**
     * Builds the row summary: successes are the page total minus the sum of all error counts.
     * Example: 5 pages with {1:1, 3:2} gives sumError 3 and success 2. Hint rows follow HashMap
     * iteration order.
     */
    public void setViewInfo(View view) {
    	int sumError = 0;
    	int successDesc = localPageEntities.size();
        List<IListItemData> temp = new ArrayList<IListItemData>();
        for (Entry<Integer, Integer> errorEntry: currentErrorTypeNum.entrySet()) {
        	sumError += errorEntry.getValue();
        	StringBuilder sb = new StringBuilder("");
        	sb.append(CommonUtil.getLocalErrorMsg(errorEntry.getKey()));
        	sb.append(":");
        	sb.append(errorEntry.getValue());
        	sb.append("页");
        	String tmp = "";
        	// Type 1 comes from file names that don't parse and from pages with no uploader. Type
        	// 4 comes from a null upload URL, a thrown upload or a failed submit request. Types 2
        	// and 3 arrive only as error_code values from the server. Other types add to sumError
        	// but get no hint row.
        	if (errorEntry.getKey() == 1) {
        		tmp = "请确保文件位于weirenwu_appdata文件夹下，且整个答题页内所有文件都在此文件夹下";
        	    temp.add(new MultiTextItem(sb.toString(), tmp));
        	} else if (errorEntry.getKey() == 2) {
                tmp = "答题页对应的答题设备和上传文件设备不匹配";
            	temp.add(new MultiTextItem(sb.toString(), tmp));
            } else if (errorEntry.getKey() == 3) {
            	tmp = "该答题页数据已经上传过";
            	temp.add(new MultiTextItem(sb.toString(), tmp));
            } else if (errorEntry.getKey() == 4) {
            	tmp = "请稍后重试，如遇到反复失败，可联系代理商解决";
            	temp.add(new MultiTextItem(sb.toString(), tmp));
            }
        }
        if (temp.size() > 0) {
            AsyncTaskListItemView view2 = (AsyncTaskListItemView) view;
            view2.setFailReason(temp);
		}
        AsyncTaskListItemView view2 = (AsyncTaskListItemView) view;
	    successDesc -= sumError;
        view2.setResultSummary(successDesc, sumError);
        view2.setBtnScanSubmitGone();
    }
    
    /**
     * Drops the finished head first, so that startScanAndUpload peeks the next task. Then it
     * clears all per-task state before the next task writes to it, or clears the uploading flag
     * when the queue is empty.
     */
    public void nextTaskAndReInitEnv() {
        taskQueue.poll();
        submitPageNum = 0;
        pageUploaders.clear();
        currentErrorTypeNum.clear();
        localPageEntities.clear();
        if (taskQueue.size() > 0) {
        	startScanAndUpload();
        } else {
        	isUploading = false;
        	setUploadFlagStatus(false);
        }
    }
    
    /**
     * get local page records of the task from local database
     */
    public List<LocalPageEntity> getLocalPageEntities(int taskid) {
        // Channel type 1 also filters pages by the current user name; any other type matches by
        // task id only.
        List<LocalPageEntity> localPageEntities;
        if (getChannelType() == 1) {
            localPageEntities = LocalDbProvider.getLocalPagesByTaskid(getActivity(), taskid, userName);
        } else {
            localPageEntities = LocalDbProvider.getLocalPagesByTaskid(getActivity(), taskid);
        }
        return localPageEntities;
    }
    
    /**
     * gen upload object to upload one page at a time
     */
    public void initPageUploaders() {
        // Appends to pageUploaders, so it relies on nextTaskAndReInitEnv clearing the list between
        // tasks. Pages without file records get no uploader, and the finish listener counts them
        // instead.
        List<LocalFileEntity> localFileEntities;
        for (LocalPageEntity localPageEntity : localPageEntities) {
            localFileEntities = LocalDbProvider.getLocalFilesByLocalPageid(getActivity(), localPageEntity.id);
            if (localFileEntities.size() > 0) {
                PageUploader pageUploader = new PageUploader(localPageEntity, localFileEntities);
                pageUploaders.add(pageUploader);
            }
        }
    }
    
    /**
     * scan local storage for the task's files, query their receive status and record them to database
     */
    public void scanLocalStorage(IExecutionControl control, int taskid) {

        // The folder is <app folder>/<taskid>, with the user name added for channel type 1. For
        // example, task 42 of user "u" maps to .../42/u.
        File externalFolder = AppFolderHelper.getLocalStorageFolderInExtenalStorage(getActivity());
        File rootFolder = new File(externalFolder, String.valueOf(taskid));
        if (getChannelType() == 1) {
            rootFolder = new File(rootFolder, userName);
        }
        // When the folder is missing, nothing is recorded and localPageEntities keeps the empty
        // list read just before, so the finish listener sees zero pages.
        if (rootFolder.exists()) {
            // 扫描文件
            Map<Integer, Object> objInfoMap = FileScanUtil.genLocalInfo(
                    FileScanUtil.getScanFiles(rootFolder.getAbsolutePath(), String.valueOf(taskid)));
            // Key 2 of the scan result holds the receive ids. They are sent to the server, and key
            // 2 is then replaced by the server's status result before the page records are built.
            List<String> receiveIds = (List<String>) objInfoMap.get(2);

            // 请求接口
            CollectionTaskService service = getCollectionService();
            CollectionPageReceiveStatus resultResponse =
                    ((CollectionPageReceiveStatus) service.getReceiveIdStatus(control, taskid, 
                            JacksonUtil.objToStr(receiveIds)).getData());
            objInfoMap.put(2, resultResponse.getResult());

            // 插入数据库
            LocalDbProvider.insertAllPageRecords(getActivity(), FileScanUtil.genLocalPageRecords(objInfoMap));
            // 填充本地页数据
            localPageEntities = getLocalPageEntities(taskid);
            // Pages are read back from the database after insertion so the file records, built
            // from key 1's file map, can be linked to the stored page rows.
            Map items = (Map) objInfoMap.get(1);
            List<LocalFileEntity> localFileRecords = FileScanUtil.genLocalFileRecords(localPageEntities, items);
            LocalDbProvider.insertAllFileRecords(getActivity(), localFileRecords);
            // 初始化上传任务
            initPageUploaders();
        }
    }

    /**
     * discover local folders and  upload file and await
     */
    private void scanAndSubmitFile(final View view) {
    	// The task id is read from the queue head on the calling thread, before the background
    	// work starts.
    	final int taskid = taskQueue.peek().getData().getTaskId();
        DI.getInstance(IEasyAsyncTask.class)
        .setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
            	// Pages already in the database for this task are reused. Storage is scanned only
            	// when the database holds no pages for this task.
            	localPageEntities = getLocalPageEntities(taskid);
                int localSize = localPageEntities.size();
                if (localSize > 0) {
                    // 填充本地页数据
                	initPageUploaders();
                } else {
                    // 第一次初始化数据
                    // 扫描本地文件并发起更新进度请求
                    scanLocalStorage(control, taskid);
                }
                return null;
            }
        }).setTimeout(10 * 60 * 1000)
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int code) {
                        // The finish code is not inspected, so this step uses whatever the
                        // background step left in localPageEntities and pageUploaders.
                        int size = localPageEntities.size();
                        final AsyncTaskListItemView view2 = (AsyncTaskListItemView) view;
                        // Sets the row's page total before any uploader reports.
                        view2.firstUpdateProgress(size);
                        if (size > 0) {
                            // 执行所有的提交任务
                            for (PageUploader pageUploader: pageUploaders) {
                                // Each uploader runs on the fixed pool and reports back through
                                // onSuccess or onFail, which call updateProgress.
                                ThreadUtils.executeByFixed(POOL_SIZE, pageUploader);
                            }
                            // Pages without file records have no uploader and are counted as failed.
                            int skipped = size - pageUploaders.size();
                            // Example: 10 pages with 8 uploaders gives 2 calls of type 1, so the
                            // counter can still reach 10.
                            for (int i = 0; i < skipped; i++) {
                                updateProgress(1, String.valueOf(taskid));
                            }
                        } else {
	                        com.baidu.android.collection_common.SysFacade.showToast("本地无数据可上传～");
                            // With no pages, one call of type 0 completes the task so the queue
                            // can move on.
                            updateProgress(0, String.valueOf(taskid));
                        }
                    }
                }).execute();
    }
    
    /**
     * Fetches the task list in the background with orderType and sortType, then fills the adapter.
     * It is refused while an upload runs, because replacing the list during an upload would also
     * replace mAsyncTaskList, which sets the channel type.
     */
    private void refreshData() {
    	if (isUploading) {
    		com.baidu.android.collection_common.SysFacade.showToast("正在上传数据，请稍后刷新～");
            LogHelper.log(CollectionAsyncTaskListFragment.this, "is uploading task data, do not refresh data.");
            return;
    	}
        // Cleared while loading and set back to true in the finish listener, whatever the outcome.
        mWillHandleCheckedChangedEvent = false;
        llHintEmptyList.setVisibility(View.GONE);
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(CollectionAsyncTaskListFragment.this).setTimeout(180 * 1000)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        mResult =
                                getCollectionService().getAsyncTaskList(control, orderType, sortType);
                        mAsyncTaskList = (CollectionAsyncTaskList) mResult.getData();
                        return null;
                    }
                }).setWorkingMessage("正在获取列表信息")
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int code) {
                        // The adapter is updated only on a successful finish with a non-null
                        // result and error code 0; every other outcome leaves the old list shown.
                        if (code == OnFinishListener.FINISH_STATE_SUCCESS) {
                            if (mResult == null || mResult.getErrCode() != 0) {
                                com.baidu.android.collection_common.SysFacade.showToast("网络请求失败～");
                            } else {
                                // Runs after mAsyncTaskList is replaced, so the account label
                                // matches the new list.
                                setChannelType();
                                mAdapter.setItems(prepareData(mAsyncTaskList.getList()));
                                mAdapter.notifyDataSetChanged();
                                // The empty hint is hidden at the start of each fetch and shown
                                // only when the new list has no items.
                                if (mAsyncTaskList.getList().size() <= 0) {
                                    llHintEmptyList.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        mWillHandleCheckedChangedEvent = true;
                    }
                }).execute();
    }
    
    /**
     * channel type of the current account, 1 by default
     * @return channel type
     */
    public int getChannelType() {
        // Returns 1 until the first list has been fetched.
        if (mAsyncTaskList != null) {
            return mAsyncTaskList.getChannelTeype();
        }
        return 1;
    }
    
    /**
     * show channel type in title
     */
    public void setChannelType() {
        if (getChannelType() == 1) {
            tvCurrentAccount.setText("普通账号");
        } else {
            tvCurrentAccount.setText("渠道账号");
        }
    }
    
    /**
     * Wraps each fetched item in an AsyncTaskItem for the adapter, keeping the order.
     */
    private List<IAsyncTaskItem> prepareData(List<CollectionAsyncTaskItem> asyncTaskList) {
        List<IAsyncTaskItem> temp = new ArrayList<IAsyncTaskItem>();
        for (CollectionAsyncTaskItem item: asyncTaskList) {
            temp.add(new AsyncTaskItem(item));
        }
        return temp;
    }
    
    private CollectionTaskService getCollectionService() {
        if (collectionService == null) {
            collectionService = new CollectionTaskService();
        }
        return collectionService;
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so each arrow and check
     * mark gets bounds equal to its minimum size here.
     */
    private void initSpinner() {
        orderContent = (LinearLayout) getView().findViewById(R.id.order_type_content);
        orderItem1 = (TextView) getView().findViewById(R.id.order_type_item1);
        orderItem2 = (TextView) getView().findViewById(R.id.order_type_item2);
        orderItem3 = (TextView) getView().findViewById(R.id.order_type_item3);
        orderSpinner = (TextView) getView().findViewById(R.id.order_spinner);
        orderSpinner.setOnClickListener(btnSpinnerOnClickListener);
        orderItem1.setOnClickListener(btnSpinnerItem1OnClickListener);
        orderItem2.setOnClickListener(btnSpinnerItem2OnClickListener);
        orderItem3.setOnClickListener(btnSpinnerItem3OnClickListener);
        spinnerOpenImg = this.getResources().getDrawable(R.drawable.v5_collection_spinner_arrow_up);
        spinnerOpenImg.setBounds(0, 0, spinnerOpenImg.getMinimumWidth(), spinnerOpenImg.getMinimumHeight());
        spinnerCloseImg = this.getResources().getDrawable(R.drawable.v5_collection_spinner_arrow_down);
        spinnerCloseImg.setBounds(0, 0, spinnerCloseImg.getMinimumWidth(), spinnerCloseImg.getMinimumHeight());
        selectedConfirm = this.getResources().getDrawable(R.drawable.collection_order_type_confirm);
        selectedConfirm.setBounds(0, 0, selectedConfirm.getMinimumWidth(), selectedConfirm.getMinimumHeight());
    }
    
    /**
     * Assumes the dropdown's first three children are the order TextViews in item order. It
     * highlights the chosen one, clears the others, sets orderType to position + 1 (position 1
     * gives 2), closes the dropdown and fetches again.
     */
    private void changeOutwardWhenSelected(int position) {
        for (int i=0; i<3 ; i++) {
            TextView temp = (TextView) orderContent.getChildAt(i);
            if (i == position) {
                // Choosing the item that the spinner already shows returns here, so there is no
                // fetch and the dropdown stays open.
                if (temp.getText().equals(orderSpinner.getText())) {
                    return;
                }
                orderSpinner.setText(temp.getText());
                temp.setCompoundDrawables(null, null, selectedConfirm, null);
                temp.setTextColor(Color.parseColor("#ffffff"));
                temp.setBackgroundColor(Color.parseColor("#1f89df"));
            } else {
                temp.setCompoundDrawables(null, null, null, null);
                temp.setTextColor(Color.parseColor("#000000"));
                temp.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        orderType = position + 1;
        orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
        orderContent.setVisibility(View.INVISIBLE);
        refreshData();
    }
    
    /**
     * abstraction of page uploader
     */
    public static abstract class AbstractPageUploader<T> extends ThreadUtils.Task<T> {

        @Override
        public void onCancel() {
            LogHelper.log(AbstractPageUploader.this, Thread.currentThread() + " onCancel: ");
        }
        
        @Override
        public void onFail(Throwable t) {
            LogHelper.log(AbstractPageUploader.this, Thread.currentThread() + " onFail: ");
        }
    }

    /**
     * one page to one uploader
     */
    public class PageUploader extends AbstractPageUploader<Map<String, String>> {

        LocalPageEntity localPageEntity;
        List<LocalFileEntity> localFileEntities;

        public PageUploader(LocalPageEntity localPageEntity, List<LocalFileEntity> localFileEntities) {
            this.localPageEntity = localPageEntity;
            this.localFileEntities = localFileEntities;
        }

        @Override
        public Map<String, String> doInBackground() throws Throwable {

            Map<String, String> data = new HashMap<String, String>();
            List<Map<String, String>> fidParams = new ArrayList<Map<String, String>>();
            String uploadedFid;
            String fileMd5;
            int errorno = 0;

            int taskId = localPageEntity.taskId;
            int receiveId = localPageEntity.receiveId;

            // begin to upload one receive_id's files
            for (LocalFileEntity localFileEntity: localFileEntities) {
                String filePath = localFileEntity.filePath;
                fileMd5 = localFileEntity.fileMd5;
                File file = new File(filePath);
                // 文件不存在
                if (!file.exists()) {
                    continue;
                }
                String fileName = file.getName();
                // 文件命名格式错误
                String[] nameInfo = CommonUtil.parseLocalFileName(fileName);
                // A valid name must split into exactly four parts: receive id, alias, coordinate
                // and extras. Anything else sets error 1.
                if (nameInfo.length != 4) {
                    errorno = 1;
                    break;
                }
                String receiveIdStr = nameInfo[0];
                String alias = nameInfo[1];
                String coordinate = nameInfo[2];
                String extrasStr = nameInfo[3];

                // 目标文件夹
                String bossPrefix = CommonUtil.getBosObjectPre(receiveIdStr, alias, coordinate);
                String bossName = bossPrefix + fileName;

                // 上传到boss
                String urlPath = CollectionFileService.getInstance().uploadFileToBos(bossName, file, taskId);
                // The MD5 is computed again from the file, replacing the value read from the
                // database record.
                fileMd5 = MD5Helper.getFileMd5(file);
                // 上传失败
                if (urlPath == null) {
                    errorno = 4;
                    break;
                }
                // collect the uploaded file info
                Map<String, String> temp = new HashMap<String, String>();
                temp.put("url", urlPath);
                temp.put("md5", fileMd5);
                fidParams.add(temp);
            } // end foreach local file in cur receive_id

            // add upload result to data
            String key = String.valueOf(taskId) + "-" + String.valueOf(receiveId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(key, fidParams);
            data.put("task_id", String.valueOf(taskId));
            data.put("error_no", String.valueOf(errorno));
            data.put("data", JacksonUtil.objToStr(params));

            return data;
        }
        
        @Override
        public void onSuccess(Map<String, String> data) {

            String errorno = data.get("error_no");
            String taskid = data.get("task_id");
            if (TextUtils.equals(errorno, "0")) {
                submitLocalPage(data);
            } else {
                updateProgress(Integer.parseInt(errorno), taskid);
            }
        }

        @Override
        public void onFail(Throwable t) {
            super.onFail(t);
            updateProgress(4, String.valueOf(localPageEntity.taskId));
        }
        
        /**
         * call common server to submit local page data
         * @param data
         */
        public void submitLocalPage(Map<String, String> data) {
            final String taskid = data.get("task_id");
            final String dataList = data.get("data");
            final String sn = CommonUtil.getSerialNumber(com.baidu.android.collection_common.SysFacade
                    .getSystemServiceManager().getDeviceInfo());

            com.baidu.android.collection_common.SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                    final CollectionResult tempSubmitResult =
                            getCollectionService().submitLocalPage(taskid, sn, dataList, control);
                    // mark the page as submitted for each result the server accepted
                    if (tempSubmitResult != null && tempSubmitResult.getErrCode() == 0) {
                        Collection<Map<String, String>> collection =
                                ((CollectionAsyncSubmitResult) tempSubmitResult.getData()).getResult().values();
                        int errCode = 0;
                        for (Map<String, String> map: collection) {
                            // Entries with a positive error code leave the database record
                            // unchanged.
                            errCode = Integer.parseInt(map.get("error_code"));
                            if (errCode > 0) {
                                continue;
                            }
                            localPageEntity.status = 1;
                            LocalDbProvider.updateLocalPageEntity(getActivity(), localPageEntity);
                        }
                    }
                    return new ICallbackRunnable() {
                        @Override
                        public void runOnUIThread() throws Exception {
                            // Reads tempSubmitResult again in the same way as the background step,
                            // so the progress reports match the database updates.
                            if (tempSubmitResult == null || tempSubmitResult.getErrCode() != 0) {
                                updateProgress(4, taskid);
                            } else {
                                Collection<Map<String, String>> collection =
                                        ((CollectionAsyncSubmitResult) tempSubmitResult.getData()).getResult().values();
                                for (Map<String, String> map: collection) {
                                    updateProgress(Integer.parseInt(map.get("error_code")), taskid);
                                }
                            }
                        }
                    };
                }
            }).execute();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only the first grant result is checked, and the only response to a denial is a toast.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                com.baidu.android.collection_common.SysFacade.showToast("Cannot read file from external storage");
            }
        }
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        setSortContentInvisible();
        refreshData();
        setTitleStyle();
        setScanButton();
    }

    /**
     * Bolds and underlines the async task header and resets the other two tabs' headers.
     */
    private void setTitleStyle() {
        _btnMyTask.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        _btnAsyncTask.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        _btnParticipatedTask.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        _tvMyTask.setBackgroundResource(R.drawable.v4_tab_line_blank);
        _tvAsyncTask.setBackgroundResource(R.drawable.v4_tab_line);
        _tvParticipatedTask.setBackgroundResource(R.drawable.v4_tab_line_blank);
    }

    /**
     * The scan button belongs to the host activity; this tab removes its icon and gives it a
     * listener that does nothing.
     */
    private void setScanButton() {
        Button btnScan = (Button) getActivity().findViewById(R.id.btn_scan);
        btnScan.setCompoundDrawables(null, null, null, null);
        btnScan.setOnClickListener(_btnScanOnClickListener);
    }

    private View.OnClickListener _btnScanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    
    /**
     * Casts the host to HostActivity, so this fragment must be hosted by one.
     */
    private void setUploadFlagStatus(boolean uploading) {
        HostActivity hostActivity = (HostActivity) getActivity();
        hostActivity.setAsyncTaskUploadingStatus(uploading);
    }

    /**
     * Static, so any Activity can be passed. It requests the write permission only when it has not
     * been granted yet.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

}
