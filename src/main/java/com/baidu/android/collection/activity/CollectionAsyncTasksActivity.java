/*
 * Lists the collection tasks that still have pages to submit and, once the user confirms, scans
 * each chosen task's stored answer pages, uploads their files and submits them, one task at a
 * time. A tap puts the task in a queue and in a map from taskId to its row view.
 * startScanAndUpload takes the queue head, and a background job loads or scans that task's page
 * records into localPageEntities and builds one PageUploader per page. The uploaders then run on a
 * fixed pool, and each page outcome goes to updateProgress. When the count reaches the page total,
 * the row gets a summary and nextTaskAndReInitEnv resets the per-task state and starts the next
 * queued task.
 */
package com.baidu.android.collection.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.collection.R;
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
import com.baidu.android.collection.ui.TitleBarController;
import com.baidu.android.collection.ui.listview.adapter.AsyncTaskAdapter;
import com.baidu.android.collection.ui.listview.itemview.AsyncTaskListItemView;
import com.baidu.android.collection.ui.listview.itemview.ScanAndSubmitHandler;
import com.baidu.android.collection.ui.listview.model.AsyncTaskItem;
import com.baidu.android.collection.ui.listview.model.IAsyncTaskItem;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.FileScanUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection.util.ThreadUtils;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Per-task upload state (localPageEntities, pageUploaders, submitPageNum, currentErrorTypeNum) is
 * shared by the activity's methods and its inner uploaders, so only the task at the head of
 * taskQueue may be in progress; isUploading also blocks list reloads and leaving the screen until
 * the queue drains.
 */
public class CollectionAsyncTasksActivity extends AbstractCollectionTaskActivity {

    /**
     * Passed as the pool size to ThreadUtils.executeByFixed, so a task with 12 pages has its
     * uploaders submitted to a pool of 5 threads.
     */
    private static final int POOL_SIZE = 5; //Page concurrent uploads threads
    /**
     * Request code passed by verifyStoragePermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123421;

    private static String[] PERMISSIONS_STORAGE = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set false when a list reload starts and true in that reload's finish callback, whatever its
     * outcome.
     */
    private boolean mWillHandleCheckedChangedEvent = false;

    private ListView mLvTask;

    private AsyncTaskAdapter mAdapter;

    private CollectionTaskService collectionService;

    /**
     * Written on the background thread in refreshData and read in its finish callback;
     * mAsyncTaskList also supplies the channel type.
     */
    private CollectionResult mResult;
    private CollectionAsyncTaskList mAsyncTaskList;
    private CollectionAsyncTaskItem mAsyncTaskItem;

    //是否正在上传中
    private boolean isUploading = false;
    private LinearLayout llHintEmptyList;
    /**
     * Order field sent with the list request, 1 to 3, set from the chosen dropdown index plus one.
     */
    private int orderType = 1;
    private int sortType = 2; //1=>asc 2=>desc
    /**
     * Text twin of sortType; the sort button checks it to decide which way to toggle.
     */
    private String sortStr = "desc";

    /**
     * Pages of the task now being uploaded; replaced on each load or scan and cleared when the
     * task ends. Its size is the total that updateProgress waits for.
     */
    List<LocalPageEntity> localPageEntities;

    //记录当前非空任务taskid，及对应的view
    Map<String, Object> taskidMap = new HashMap<>();

    //待提交的任务队列
    Queue<IAsyncTaskItem> taskQueue = new LinkedList<>();

    /**
     * One uploader per page of the current task, filled by initPageUploaders and emptied in
     * nextTaskAndReInitEnv.
     */
    List<PageUploader> pageUploaders = new ArrayList<>();
    /**
     * Number of page outcomes reported so far for the current task; reset to 0 between tasks.
     */
    private int submitPageNum = 0;
    private TextView tvCurrentAccount;

    private Map<String, String> failReason = new HashMap<>();

    private String userName;

    /**
     * Error type to number of pages that failed with it, for the current task only; type 0
     * (success) is never stored.
     */
    private Map<Integer, Integer> currentErrorTypeNum = new HashMap<>();

    private ImageButton sortRverseBtn;

    private TextView orderSpinner;
    private LinearLayout orderContent;

    private TextView orderItem1;
    private TextView orderItem2;
    private TextView orderItem3;

    private Drawable spinnerOpenImg;
    private Drawable spinnerCloseImg;
    private Drawable selectedConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules the close, so the rest of onCreate still runs after the toast.
        if (!IOHelper.isSDCardAvailable()) {
            SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.no_sdcard_alert));

            finish();
        }

        setContentView(R.layout.collection_async_task_list);

        // Used to narrow database queries and the scan folder when the channel type is 1.
        userName = SysFacade.getAuthManager().getCurrentUser().getUserName();

        TitleBarController controller = new TitleBarController(this);
        controller.setTitle("待提交采集任务");

        controller.configLeftImageButton(getResources().getDrawable(R.drawable.collection_title_back), btnBackOnClickListener);

        initSpinner();

        sortRverseBtn = (ImageButton)findViewById(R.id.collection_sort_reverse);
        sortRverseBtn.setOnClickListener(btnSortReverseOnClickListener);

        tvCurrentAccount = (TextView)findViewById(R.id.async_tasklist_current_account);

        mLvTask = (ListView)findViewById(R.id.lv_async_task);
        llHintEmptyList = (LinearLayout)findViewById(R.id.ll_hint_empty_list);
        // Stays hidden until a reload returns an empty list.
        llHintEmptyList.setVisibility(View.GONE);

        // Rows are filled by refreshData, which onResume calls, not here.
        initListAdapter();

    }

    /**
     * Each row tap is ignored if its task is already queued or running; otherwise a confirmation
     * dialog opens, and only its positive button goes on to handleScanSubmit.
     */
    private void initListAdapter() {
        mAdapter = new AsyncTaskAdapter(this);
        mAdapter.setOnListItemHandler(new ScanAndSubmitHandler() {
            @Override
            public void handler(View taskListItemView, IAsyncTaskItem clickItem) {
                String taskId = String.valueOf(clickItem.getData().getTaskId());

                // This only skips the dialog for tasks already registered; taskidMap is filled on
                // confirmation, so two dialogs for one task can still be open, which is why
                // handleScanSubmit checks again.
                if (taskidMap.containsKey(taskId)) {
                    LogHelper.log(CollectionAsyncTasksActivity.this, "areadly clicked");
                    return;
                } else {
                    LogHelper.log(CollectionAsyncTasksActivity.this, "clicked");
                }

                DI.getInstance(IDialogBuilder.class).init(CollectionAsyncTasksActivity.this).setMessage("确认开始检测待提交答题页？\n（完成后自动提交数据）").setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
                ).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handleScanSubmit(taskListItemView, clickItem);
                        dialogInterface.dismiss();
                    }
                }).create(R.layout.collection_dialog).show();
            }
        });

        mLvTask.setAdapter(mAdapter);
    }

    /**
     * Returns the row view registered for taskId, or null when the map is empty or has no such
     * key.
     */
    private View getCurrentView(String taskId) {
        if (taskidMap.size() > 0) {
            return (View)taskidMap.get(taskId);
        }

        return null;
    }

    /**
     * Adds the task to taskidMap and taskQueue together, so every queued task has a row view to
     * report to. A task with no pages left to submit is turned away with a toast before it is
     * registered, so it can be tapped again later.
     */
    private void handleScanSubmit(View itemView, IAsyncTaskItem clickItem) {
        CollectionAsyncTaskItem collectionAsyncTaskItem = clickItem.getData();

        String taskId = String.valueOf(collectionAsyncTaskItem.getTaskId());

        if (taskidMap.containsKey(taskId)) {
            LogHelper.log(this, "taskid: " + taskId + " areadly clicked");
            return;
        }

        int pageNumber = collectionAsyncTaskItem.getToSubmitPage();

        if (pageNumber <= 0) {
            SysFacade.showToast("该任务无待提交页");
            return;
        }

        taskidMap.put(taskId, itemView);
        taskQueue.offer(clickItem);

        // Starts at once when nothing is running; otherwise the row shows a waiting label and the
        // task starts when nextTaskAndReInitEnv reaches it in the queue.
        if (!isUploading) {
            startScanAndUpload();
        } else {
            ((AsyncTaskListItemView)itemView).setBtnScanSubmitText("等待中");
        }
    }

    /**
     * Reads the queue head without removing it; the head stays in place until nextTaskAndReInitEnv
     * polls it, so scanAndSubmitFile and the uploaders all see the same task. isUploading is set
     * first so later taps queue instead of starting.
     */
    private void startScanAndUpload() {
        isUploading = true;

        String taskId = String.valueOf(taskQueue.peek().getData().getTaskId());

        View currentView = getCurrentView(taskId);

        if (currentView != null) {
            ((AsyncTaskListItemView)currentView).setBtnScanSubmitText("检测上传中");

            scanAndSubmitFile(currentView);
        }
    }

    //每个page不管成功还是失败，都会调用此方法
    public void updateProgress(int errorType, String taskId) {
        // Lock on the class object so that the counter increment, the error-count update and the
        // completion check of one caller do not interleave with another's.
        synchronized (CollectionAsyncTasksActivity.class) {
            submitPageNum = submitPageNum + 1;

            // Example with 3 pages: the third call brings submitPageNum to 3, so 3 >= 3 writes the
            // summary and moves to the next task.
            int total = localPageEntities.size();

            //成功errorType置为0
            if (errorType > 0) {
                // Counts pages per error type; two pages failing with type 4 and one with type 1
                // give {4: 2, 1: 1}.
                int num = 0;
                if (currentErrorTypeNum.containsKey(errorType)) {
                    num = currentErrorTypeNum.get(errorType);
                }

                currentErrorTypeNum.put(errorType, ++num);
            }

            View currentView = getCurrentView(taskId);

            if (currentView != null) {
                ((AsyncTaskListItemView)currentView).updateProgress(submitPageNum, total);
            }

            // The >= also covers an empty task: with total 0, the single type-0 report from
            // scanAndSubmitFile gives 1 >= 0 and the task completes.
            if (submitPageNum >= total) {
                setViewInfo(currentView);
                nextTaskAndReInitEnv();
            }
        }
    }

    /**
     * Builds the row summary from currentErrorTypeNum: fail is the sum of all counts and success
     * is the page total minus fail. With 5 pages and {1: 1, 4: 2}, fail is 3 and success is 2.
     * Error types other than 1 to 4 still count as failures but get no hint row.
     */
    public void setViewInfo(View view) {
        int totalPageNum = this.localPageEntities.size();

        //汇总alert
        List<IListItemData> failReasonList = new ArrayList<>();

        int fail = 0;

        for (Map.Entry<Integer, Integer> entry : currentErrorTypeNum.entrySet()) {
            fail += entry.getValue();

            StringBuilder sb = new StringBuilder("");

            String reason = CommonUtil.getLocalErrorMsg(entry.getKey());

            sb.append(reason).append(":").append(entry.getValue()).append("页");

            // Hints by type: 1 means files are outside the app data folder or the page is
            // incomplete, 2 a device mismatch, 3 already uploaded, and 4 means retry later.
            if (entry.getKey() == 1) {
                failReasonList.add(new MultiTextItem(sb.toString(), "请确保文件位于weirenwu_appdata文件夹下，且整个答题页内所有文件都在此文件夹下"));
            } else if (entry.getKey() == 2) {
                failReasonList.add(new MultiTextItem(sb.toString(), "答题页对应的答题设备和上传文件设备不匹配"));
            } else if (entry.getKey() == 3) {
                failReasonList.add(new MultiTextItem(sb.toString(), "该答题页数据已经上传过"));
            } else if (entry.getKey() == 4) {
                failReasonList.add(new MultiTextItem(sb.toString(), "请稍后重试，如遇到反复失败，可联系代理商解决"));
            }

        }

        // The fail-reason list is set only when at least one known error type occurred.
        if (failReasonList.size() > 0) {
            ((AsyncTaskListItemView)view).setFailReason(failReasonList);
        }

        int success = totalPageNum - fail;
        ((AsyncTaskListItemView)view).setResultSummary(success, fail);
        ((AsyncTaskListItemView)view).setBtnScanSubmitGone();
    }

    /**
     * The finished head must be polled before the queue size is checked, and the per-task
     * counters, uploaders and pages must be reset before startScanAndUpload; otherwise the next
     * task would inherit the previous task's counts and uploaders.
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
        }
    }

    /**
     * Channel type 1, which is also the default before any list has loaded, limits the query to
     * the current user's rows.
     */
    public List<LocalPageEntity> getLocalPageEntities(int taskId) {
        if (getChannelType() == 1) {
            //用户扫码，用户只能获取自己的数据
            return LocalDbProvider.getLocalPagesByTaskid(this, taskId, userName);
        }

        //渠道，可以获取所有人的数据
        return LocalDbProvider.getLocalPagesByTaskid(this, taskId);
    }

    /**
     * Pages without any file records get an uploader that reports them as failed.
     */
    public void initPageUploaders() {
        // Must run after localPageEntities is set. It appends to pageUploaders, relying on
        // nextTaskAndReInitEnv having cleared the previous task's uploaders. Each page's file rows
        // are looked up by the page's database id.
        for (LocalPageEntity localPageEntity : localPageEntities) {
            List<LocalFileEntity> localFileEntities = LocalDbProvider.getLocalFilesByLocalPageid(this,
                localPageEntity.id);

            PageUploader pageUploader = new PageUploader(localPageEntity, localFileEntities);
            pageUploaders.add(pageUploader);
        }
    }

    //扫描本地文件
    public void scanLocalStorage(IExecutionControl control, int taskId) {
        File rootPath = AppFolderHelper.getLocalStorageFolderInExtenalStorage(this);

        File file = new File(rootPath, String.valueOf(taskId));

        if (getChannelType() == 1) {
            file = new File(file, userName);
        }

        if (file.exists()) {
            // genLocalInfo returns a map: key 2 first holds the scanned receive ids and key 1
            // holds the file data later used for file records.
            List<File> files = FileScanUtil.getScanFiles(file.getAbsolutePath(), String.valueOf(taskId));
            Map<Integer, Object> localInfo = FileScanUtil.genLocalInfo(files);
            List<Integer> scanReceiveids = (List<Integer>)localInfo.get(2);

            // The scanned receive ids go to the service as JSON. Its per-id status list then
            // replaces entry 2, and page records are generated from that list.
            CollectionPageReceiveStatus remoteStatus = (CollectionPageReceiveStatus)getCollectionService()
                .getReceiveIdStatus(control, taskId, JacksonUtil.objToStr(scanReceiveids)).getData();

            List<Map<String, String>> remoteResult = remoteStatus.getResult();

            localInfo.put(2, remoteResult);

            List<LocalPageEntity> localPageEntities = FileScanUtil.genLocalPageRecords(localInfo);
            LocalDbProvider.insertAllPageRecords(this, localPageEntities);

            // Pages are read back from the database rather than kept as generated, so file records
            // are built from rows that carry the ids initPageUploaders later looks files up by.
            this.localPageEntities = getLocalPageEntities(taskId);

            List<LocalFileEntity> localFileEntities = FileScanUtil.genLocalFileRecords(this.localPageEntities,
                (Map)localInfo.get(1));
            LocalDbProvider.insertAllFileRecords(this, localFileEntities);

            initPageUploaders();
        }
    }

    /**
     * The background step loads the head task's pages or scans for them and builds the uploaders.
     * The finish listener, which runs whatever finishStatus is, sets the row's page count and
     * submits every uploader to the fixed pool. With no pages it reports one type-0 outcome, so
     * updateProgress can still close the task.
     */
    private void scanAndSubmitFile(final View view) {
        // Captured once; the queue head does not change until this task's last outcome is
        // reported.
        final int taskId = taskQueue.peek().getData().getTaskId();
        IEasyAsyncTask asyncTask = DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(
            new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                    localPageEntities = getLocalPageEntities(taskId);

                    if (localPageEntities.size() > 0) {
                        initPageUploaders();

                    } else {
                        // This count covers only this task's pages. A scan runs when none are
                        // stored for it.
                        int localPageNum = localPageEntities.size();

                        if (localPageNum <= 0) {
                            //先scan，入库
                            scanLocalStorage(control, taskId);
                        }
                    }

                    // No UI callback is returned; results pass through localPageEntities and
                    // pageUploaders to the finish listener.
                    return null;
                }
            });
        // 1000 * 60 * 10 = 600000 ms, a ten-minute limit on the load or scan.
        asyncTask.setTimeout(1000 * 60 * 10).setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish(int finishStatus) {
                int pageNum = localPageEntities.size();

                ((AsyncTaskListItemView)view).firstUpdateProgress(pageNum);

                if (pageNum > 0) {
                    for (PageUploader pageUploader : pageUploaders) {
                        ThreadUtils.executeByFixed(POOL_SIZE, pageUploader);
                    }
                } else {
                    SysFacade.showToast("本地无数据可上传～");
                    // Type 0 counts as success, so an empty task ends with 0 succeeded and 0
                    // failed.
                    updateProgress(0, String.valueOf(taskId));
                }
            }
        }).execute();
    }

    /**
     * Refused while uploading. Otherwise it hides the empty hint, fetches the list with the
     * current orderType and sortType, and shows a working message. The timeout is 3 * 60 * 1000 =
     * 180000 ms.
     */
    private void refreshData() {
        if (isUploading) {
            SysFacade.showToast("正在上传数据，请稍后刷新～");
            LogHelper.log(this, "is uploading task data, do not refresh data.");
        } else {
            mWillHandleCheckedChangedEvent = false;
            llHintEmptyList.setVisibility(View.GONE);

            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setTimeout(3 * 60 * 1000)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                        mResult = getCollectionService().getAsyncTaskList(control, orderType, sortType);
                        mAsyncTaskList = (CollectionAsyncTaskList)mResult.getData();
                        return null;
                    }
                }).setWorkingMessage("正在获取列表信息").setOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish(int finishStatus) {
                    // 0 = finished normally
                    if (finishStatus == OnFinishListener.FINISH_STATE_SUCCESS) {
                        // Rows change only when the task reached the success state and the service
                        // returned errCode 0; any other errCode with a success state shows a
                        // network-failure toast.
                        if (mResult != null && mResult.getErrCode() == 0) {
                            // Updates the account label from the channel type of the list just
                            // loaded.
                            setChannelType();

                            mAdapter.setItems(prepareData(mAsyncTaskList.getList()));
                            mAdapter.notifyDataSetChanged();

                            if (mAsyncTaskList.getList().size() <= 0) {
                                llHintEmptyList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            SysFacade.showToast("网络请求失败～");
                        }
                    }

                    // Set on every finish, including timeouts and failures.
                    mWillHandleCheckedChangedEvent = true;
                }
            }).execute();

        }
    }

    /**
     * Returns 1 until a task list has been loaded, then the list's channel type.
     */
    public int getChannelType() {
        int type = 1;
        if (mAsyncTaskList != null) {
            type = mAsyncTaskList.getChannelTeype();
        }
        return type;
    }

    public void setChannelType() {
        if (getChannelType() == 1) {
            tvCurrentAccount.setText("普通账号");
        } else {
            tvCurrentAccount.setText("渠道账号");
        }

    }

    private List<IAsyncTaskItem> prepareData(List<CollectionAsyncTaskItem> srcObjs) {
        List<IAsyncTaskItem> list = new ArrayList<IAsyncTaskItem>();
        for (CollectionAsyncTaskItem obj : srcObjs) {
            list.add(new AsyncTaskItem(obj));
        }
        return list;
    }

    private CollectionTaskService getCollectionService() {
        if (collectionService == null) {
            collectionService = new CollectionTaskService();
        }
        return collectionService;
    }

    /**
     * Toggles between asc (sortType 1) and desc (sortType 2), swaps the arrow icon and reloads.
     * From the initial desc, the first tap gives asc and 1.
     */
    private View.OnClickListener btnSortReverseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("asc".equals(sortStr)) {
                sortStr = "desc";
                sortType = 2;
                sortRverseBtn.setImageResource(R.drawable.collection_btn_sort_down);

                refreshData();
            } else {
                sortStr = "asc";
                sortType = 1;
                sortRverseBtn.setImageResource(R.drawable.collection_btn_sort_up);

                refreshData();
            }
        }
    };

    private View.OnClickListener btnSpinnerItem1OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            changeOutwardWhenSelected(0);
        }
    };

    private View.OnClickListener btnSpinnerItem2OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            changeOutwardWhenSelected(1);
        }
    };

    private View.OnClickListener btnSpinnerItem3OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            changeOutwardWhenSelected(2);
        }
    };

    /**
     * Toggles the order dropdown between VISIBLE and INVISIBLE; the arrow drawable follows the
     * state, and clickability follows it so the hidden dropdown takes no taps.
     */
    private View.OnClickListener btnSpinnerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (orderContent.getVisibility() == View.INVISIBLE) {
                orderSpinner.setCompoundDrawables(null, null, spinnerOpenImg, null);
                orderContent.setClickable(true);
                orderContent.setVisibility(View.VISIBLE);
            } else {
                orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
                orderContent.setClickable(false);
                orderContent.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The drawables get bounds from their minimum size because setCompoundDrawables draws them
     * with their existing bounds and sets none itself.
     */
    private void initSpinner() {
        orderContent = (LinearLayout)findViewById(R.id.order_type_content);
        orderItem1 = (TextView)findViewById(R.id.order_type_item1);
        orderItem2 = (TextView)findViewById(R.id.order_type_item2);
        orderItem3 = (TextView)findViewById(R.id.order_type_item3);
        orderSpinner = (TextView)findViewById(R.id.order_spinner);

        orderSpinner.setOnClickListener(btnSpinnerOnClickListener);
        orderItem1.setOnClickListener(btnSpinnerItem1OnClickListener);
        orderItem2.setOnClickListener(btnSpinnerItem2OnClickListener);
        orderItem3.setOnClickListener(btnSpinnerItem3OnClickListener);

        spinnerOpenImg = getResources().getDrawable(R.drawable.collection_spinner_arrow_up);
        spinnerOpenImg.setBounds(0, 0, spinnerOpenImg.getMinimumWidth(), spinnerOpenImg.getMinimumHeight());
        spinnerCloseImg = getResources().getDrawable(R.drawable.collection_spinner_arrow_down);
        spinnerCloseImg.setBounds(0, 0, spinnerCloseImg.getMinimumWidth(), spinnerCloseImg.getMinimumHeight());
        selectedConfirm = getResources().getDrawable(R.drawable.collection_order_type_confirm);
        selectedConfirm.setBounds(0, 0, selectedConfirm.getMinimumWidth(), selectedConfirm.getMinimumHeight());
    }

    /**
     * Walks the first three children of orderContent, which are expected to be the three order
     * items in order. Choosing the item already shown returns early, with no reload and the
     * dropdown left open. Otherwise it highlights the chosen item, resets the others and sets
     * orderType to index plus one (the third item gives 3). It then closes the dropdown and
     * reloads.
     */
    private void changeOutwardWhenSelected(int selected) {
        for (int i = 0; i < 3; i++) {
            TextView item = (TextView)orderContent.getChildAt(i);
            if (i == selected) {
                if (item.getText().equals(orderSpinner.getText())) {
                    return;
                } else {
                    orderSpinner.setText(item.getText());
                    item.setCompoundDrawables(null, null, selectedConfirm, null);
                    item.setTextColor(Color.parseColor("#ffffff"));
                    item.setBackgroundColor(Color.parseColor("#1f89df"));
                }

            } else {
                item.setCompoundDrawables(null, null, null, null);
                item.setTextColor(Color.parseColor("#000000"));
                item.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        orderType = selected + 1;
        orderSpinner.setCompoundDrawables(null, null, spinnerCloseImg, null);
        orderContent.setVisibility(View.INVISIBLE);
        refreshData();
    }

    /**
     * Reloads every time the screen returns; refreshData itself declines while an upload is
     * running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    private View.OnClickListener btnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Both navigation-back paths go through checkBack.
     */
    @Override
    public void navPrev() {
        checkBack();
    }

    @Override
    public void onBackPressed() {
        checkBack();
    }

    /**
     * Leaving is blocked with a toast while isUploading is true; otherwise ACTIVITY_RESULT_BACK is
     * set as the result before closing.
     */
    public void checkBack() {
        //检查是否还有正在上传的
        if (isUploading) {
            //提示
            SysFacade.showToast("存在正在上传的任务，请稍后退出～");
        } else {
            setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // Only the storage request is handled; an empty result array (a cancelled request) or a
        // denial shows the toast.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    SysFacade.showToast("Cannot read file from external storage");
                }
                break;
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not already granted; the answer comes back
     * to the activity's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Uploads one page's files and then submits the page. Being an inner class, it reports through
     * the activity's updateProgress and uses its service instance.
     */
    public class PageUploader extends AbstractPageUploader<Map<String, String>> {
        LocalPageEntity localPageEntity;
        List<LocalFileEntity> localFileEntities;

        public PageUploader(LocalPageEntity localPageEntity, List<LocalFileEntity> localFileEntities) {
            super();

            this.localPageEntity = localPageEntity;
            this.localFileEntities = localFileEntities;
        }

        @Override
        public Map<String, String> doInBackground() throws Throwable {
            // Returns task_id, error_no and data. data is JSON mapping "taskId-receiveId" (for
            // example "17-42") to a list of {url, md5} entries, one per uploaded file.
            Map<String, String> returnMap = new HashMap<>();

            int errorType = 0;
            List<Map<String, String>> datas = new ArrayList<>();

            int taskId = localPageEntity.taskId;
            int receiveId = localPageEntity.receiveId;

            // A page with no file rows reports type 1 and the loop below does nothing.
            if (localFileEntities.isEmpty()) {
                errorType = 1;
            }

            for (LocalFileEntity localFileEntity : localFileEntities) {
                String localFilePath = localFileEntity.filePath;
                String fileSum = localFileEntity.fileMd5;

                File file = new File(localFilePath);

                // Missing files are skipped without changing errorType; if every file is missing,
                // the page reports 0 with an empty list.
                if (!file.exists()) {
                    continue;
                }

                String filename = file.getName();

                String[] keys = CommonUtil.parseLocalFileName(filename);

                // The file name must parse into exactly four parts (imei, account, channel type,
                // exam id); any other count gives type 1 and stops the page.
                if (keys.length != 4) {
                    errorType = 1;
                    break;
                }

                String imei = keys[0];
                String accountName = keys[1];
                String channelType = keys[2];
                String examId = keys[3];

                // The object name is a prefix built from the first three name parts, followed by
                // the file name itself.
                String prefix = CommonUtil.getBosObjectPre(imei, accountName, channelType);
                String objName = prefix + filename;

                String url = CollectionFileService.getInstance().uploadFileToBos(objName, file, taskId);
                // The MD5 is computed again from the file on disk; the stored fileMd5 is not used.
                String localMd5 = MD5Helper.getFileMd5(file);

                // A null URL gives type 4 and stops. Files uploaded earlier stay in datas, but a
                // nonzero error_no means onSuccess does not submit them.
                if (url == null) {
                    errorType = 4;
                    break;
                } else {
                    Map<String, String> eachData = new HashMap<>();

                    eachData.put("url", url);
                    eachData.put("md5", localMd5);

                    datas.add(eachData);
                }

            }

            String key = String.valueOf(taskId) + "-" + String.valueOf(receiveId);

            Map<String, List<Map<String, String>>> result = new HashMap<>();
            result.put(key, datas);

            returnMap.put("task_id", String.valueOf(taskId));
            returnMap.put("error_no", String.valueOf(errorType));
            returnMap.put("data", JacksonUtil.objToStr(result));

            return returnMap;
        }

        @Override
        public void onSuccess(Map<String, String> result) {
            String errorNumber = result.get("error_no");
            String taskId = result.get("task_id");

            if (TextUtils.equals(errorNumber, "0")) {
                submitLocalPage(result);

            } else {
                updateProgress(Integer.parseInt(errorNumber), taskId);
            }

        }

        @Override
        public void onFail(Throwable t) {
            // An exception in doInBackground counts as type 4, so the page is still counted toward
            // the task total.
            super.onFail(t);
            updateProgress(4, String.valueOf(localPageEntity.taskId));
        }

        /**
         * Sends the page payload with the device serial number. In the background, each result
         * entry with error_code <= 0 sets the page's status to 1 and saves it. The UI callback
         * then reports each entry's error_code to updateProgress, or type 4 when the call returned
         * null or a nonzero errCode.
         */
        public void submitLocalPage(Map<String, String> result) {
            final String taskId = result.get("task_id");
            final String dataList = result.get("data");
            final String sn = CommonUtil.getSerialNumber(SysFacade.getSystemServiceManager().getDeviceInfo());

            SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
                    final CollectionResult tempSubmitResult = getCollectionService().submitLocalPage(taskId, sn, dataList,
                        control);

                    if (tempSubmitResult != null && tempSubmitResult.getErrCode() == 0) {
                        CollectionAsyncSubmitResult submitResult = (CollectionAsyncSubmitResult)tempSubmitResult
                            .getData();
                        Map<String, Map<String, String>> results = submitResult.getResult();

                        for (Map<String, String> fileInfo : results.values()) {
                            // Any error_code above 0 leaves the stored page unchanged.
                            int fileSubmitNumber = Integer.parseInt(fileInfo.get("error_code"));
                            if (fileSubmitNumber > 0) {
                                //has error
                            } else {
                                localPageEntity.status = 1;

                                LocalDbProvider.updateLocalPageEntity(CollectionAsyncTasksActivity.this,
                                    localPageEntity);
                            }
                        }
                    }

                    return new ICallbackRunnable() {
                        @Override
                        public void runOnUIThread() throws Exception {
                            if (tempSubmitResult != null) {
                                if (tempSubmitResult.getErrCode() == 0) {
                                    CollectionAsyncSubmitResult submitResult = (CollectionAsyncSubmitResult)tempSubmitResult
                                        .getData();
                                    Map<String, Map<String, String>> results = submitResult.getResult();

                                    for (Map<String, String> fileInfo : results.values()) {
                                        int fileSubmitNumber = Integer.parseInt(fileInfo.get("error_code"));
                                        // One updateProgress call per entry in results, with 0
                                        // counted as success and any other code counted under that
                                        // error type.
                                        updateProgress(fileSubmitNumber, taskId);
                                    }
                                } else {
                                    updateProgress(4, taskId);
                                }
                            } else {
                                updateProgress(4, taskId);
                            }
                        }
                    };
                }
            }).execute();
        }
    }

    /**
     * Default handlers only log with the current thread; PageUploader's onFail calls this and then
     * reports the failure.
     */
    public abstract static class AbstractPageUploader<T> extends ThreadUtils.Task<T> {
        @Override
        public void onCancel() {
            LogHelper.log(this, Thread.currentThread() + " onCancel: ");
        }

        @Override
        public void onFail(Throwable t) {
            LogHelper.log(this, Thread.currentThread() + " onFail: ");
        }
    }

}
