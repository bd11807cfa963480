/*
 * Shows saved tasks that have not been uploaded as a checkable list, and lets the user open,
 * delete or upload the checked ones. Each resume runs refreshData, which rebuilds the list from
 * the task manager by wrapping every task into a display item that starts checked, then updates
 * the buttons and the empty hint. Delete (after a confirm dialog) and submit both run as
 * background tasks through processCheckedTasks. That method walks the checked items, hands each
 * one to an ITaskProcessor with its share of the progress control, and gathers per-item exceptions
 * into one AggregateException. When the background work finishes the list is rebuilt, and
 * mWillHandleCheckedChangedEvent keeps bulk check changes from triggering one refresh per row.
 */
package com.baidu.addressugc.tasks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.editor.GalleryPhotosAndRemarkViewActivity;
import com.baidu.addressugc.activity.editor.bizlogic.SavedTaskViewDataReader;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.adapter.v2.SavedTaskAdapter;
import com.baidu.addressugc.ui.listview.itemview.v2.SavedTaskListItemView;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.CheckableItem;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.ui.IDefaultSavedTaskItem;
import com.baidu.android.microtask.ui.ISavedTaskItem;
import com.baidu.android.microtask.ui.convertor.ISavedTaskItemWrapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SavedTaskListActivity extends AbstractAddressUGCActivity {

    private ListView mLvTask;
    private TextView mTvHintEmptyList;
    private Button mBtnCheckAll;
    private Button mBtnDelete;
    private Button mBtnSubmit;
    private Dialog mDialogDeleteTask;
    private SavedTaskAdapter mAdapter;
    /**
     * Obtained once when the activity is constructed; read on the UI thread for the saved task
     * list, and used from background runnables for removal and upload.
     */
    private TaskManager mTaskManager = Facade.getInstance().getTaskManager();
    private TitleBarController mTitleController = new TitleBarController(this);

    /**
     * False while the adapter is changed in bulk (new items or check all), so the per-row checked
     * callback does not refresh the buttons once per row. The bulk path calls refreshActionButtons
     * itself and then sets this back to true. It starts false, so no callback is handled before
     * the first refreshData.
     */
    private boolean mWillHandleCheckedChangedEvent = false;

    /**
     * Request code passed to navigateForResult when a task's detail screen is opened.
     */
    private static final int SAVE_RESULT = 200;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        // Without an SD card the user is told so and the activity is asked to finish; finish()
        // does not return early, so the layout below is still set up.
        if (!IOHelper.isSDCardAvailable()) {
            SysFacade.showToast(SysFacade.getResourceManager().getString(
                    R.string.no_sdcard_alert));
            finish();
        }

        setContentView(R.layout.v3_activity_saved_task_list);
        mTitleController.setTitle(SysFacade.getResourceManager().getString(
                R.string.pending_tasks));
        mTitleController.configBackButton(
                null,
                SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));

        mLvTask = (ListView) findViewById(R.id.lv_saved_task);
        mTvHintEmptyList = (TextView) findViewById(R.id.tv_hint_empty_list);
        // Starts hidden; refreshActionButtons shows it once the loaded list turns out to be empty.
        mTvHintEmptyList.setVisibility(View.GONE);
        mBtnCheckAll = (Button) findViewById(R.id.btn_check_all);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        // The adapter is attached here but stays empty; its items arrive in refreshData, called
        // from onResume.
        initListAdapter();

        mBtnSubmit.setOnClickListener(mBtnSubmitOnClickListener);
        mBtnDelete.setOnClickListener(mBtnDeleteOnClickListener);
        mBtnCheckAll.setOnClickListener(mBtnCheckAllOnClickListener);
    }

    private void initListAdapter() {
        mAdapter = new SavedTaskAdapter(this);

        mAdapter.setOnListItemCheckedChangeListener(new SavedTaskListItemView.ListItemOnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CheckableItem<IDefaultSavedTaskItem> item, boolean isChecked) {
                // Ignored during bulk updates; a single user toggle re-evaluates whether delete
                // and submit are enabled and which check-all icon is shown.
                if (mWillHandleCheckedChangedEvent) {
                    LogHelper.log(SavedTaskListActivity.this, "Checked Changed");
                    refreshActionButtons();
                }
            }
        });
        mAdapter.setListItemOnClickListener(new GenericAdapter.ListItemOnClickListener<CheckableItem<IDefaultSavedTaskItem>>() {

            @Override
            public void onClick(CheckableItem<IDefaultSavedTaskItem> entry) {
                // Tapping a row opens the detail screen for that row's task data.
                IDefaultSavedTaskItem item = entry.getData();
                gotoTaskDetailActivity(item);
            }
        });

        mLvTask.setAdapter(mAdapter);
    }

    private void refreshData() {
        // Cleared so that replacing the items does not fire the checked-change handler for every
        // row; it is restored at the end, after one refresh of the buttons.
        mWillHandleCheckedChangedEvent = false;
        List<ITask<?>> savedTasks = mTaskManager.getSavedTasks();
        mAdapter.setItems(prepareData(savedTasks));
        mAdapter.notifyDataSetChanged();
        refreshActionButtons();
        mWillHandleCheckedChangedEvent = true;
    }

    private List<CheckableItem<IDefaultSavedTaskItem>> prepareData(
            List<ITask<?>> sourceData) {
        List<CheckableItem<IDefaultSavedTaskItem>> result = 
            new ArrayList<CheckableItem<IDefaultSavedTaskItem>>();
        CheckableItem<IDefaultSavedTaskItem> checkableItem;

        for (ITask<?> task : sourceData) {
            // the wrapper is resolved by the class name of the task's info
            String taskTypeName = task.getInfo().getClass().getName();
            // A wrapper registered in DI under that class name converts the task, and its result
            // is cast to IDefaultSavedTaskItem.
            ISavedTaskItemWrapper wrapper = 
                DI.getInstance(ISavedTaskItemWrapper.class, taskTypeName);
            IDefaultSavedTaskItem item = (IDefaultSavedTaskItem) wrapper
                    .wrap(task, null);
            // Every loaded item starts checked, so after each refresh delete and submit act on the
            // whole list until the user unchecks rows; an empty source gives an empty list.
            checkableItem = new CheckableItem<IDefaultSavedTaskItem>(item, true);
            result.add(checkableItem);
        }

        return result;
    }

    private void refreshActionButtons() {
        // Delete and submit are enabled only when at least one item is checked; for example, 3
        // items with none checked disables both.
        if (getCheckedItems(mAdapter.getItems()).size() == 0) {
            mBtnDelete.setEnabled(false);
            mBtnSubmit.setEnabled(false);
        } else {
            mBtnDelete.setEnabled(true);
            mBtnSubmit.setEnabled(true);
        }
        if (mAdapter != null) {
            if (mAdapter.getItems().size() == 0) {
                mTvHintEmptyList.setVisibility(View.VISIBLE);
            } else {
                mTvHintEmptyList.setVisibility(View.GONE);
            }

            int resId;
            // Shows the checked icon only when the adapter reports every item checked, matching
            // the toggle in the check-all click handler.
            if (mAdapter.isAllChecked()) {
                resId = R.drawable.v3_i_small_checked;
            } else {
                resId = R.drawable.v3_i_small_checkall;
            }
            mBtnCheckAll.setCompoundDrawablesWithIntrinsicBounds(
                    SysFacade.getResourceManager().getDrawable(resId), null, null,
                    null);
            mBtnCheckAll.setCompoundDrawablePadding(15);
        }
    }

    private void gotoTaskDetailActivity(ISavedTaskItem itemData) {
        // The raw ITask is handed to a SavedTaskViewDataReader that the detail screen reads
        // through; when the user comes back, onResume reloads the list.
        ITask data = itemData.getData();
        navigateForResult(GalleryPhotosAndRemarkViewActivity.class,
                GalleryPhotosAndRemarkViewActivity.generateBundle(new SavedTaskViewDataReader(data)),
                SAVE_RESULT);
    }

    //
    // view event handlers
    //
    private View.OnClickListener mBtnCheckAllOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdapter != null) {
                mWillHandleCheckedChangedEvent = false;

                // Toggles the whole list: if every item is checked all become unchecked, otherwise
                // all become checked; e.g. 2 of 5 checked leads to all 5 checked.
                mAdapter.setCheckedForAllItems(!mAdapter.isAllChecked());
                refreshActionButtons();

                mWillHandleCheckedChangedEvent = true;
            }
        }
    };

    private View.OnClickListener mBtnDeleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(SavedTaskListActivity.this,
                    "SavedTasksDelete", "click");
            deleteCheckedTasks();
        }

    };

    private View.OnClickListener mBtnSubmitOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SysFacade.getStatisticsManager().logEvent(SavedTaskListActivity.this,
                    "SavedTasksSubmit", "click");
            submitCheckedTasks();
        }
    };

    private DialogInterface.OnClickListener mDialogBtnCancelOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mDialogDeleteTask.dismiss();
        }
    };

    private DialogInterface.OnClickListener mDialogBtnDeleteOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the confirm dialog before the background removal starts.
            mDialogDeleteTask.dismiss();

            IBackgroundRunnable runnable = new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(final IExecutionControl control)
                        throws Exception {

                    processCheckedTasks(new ITaskProcessor() {
                        @Override
                        public void processTask(IDefaultSavedTaskItem item,
                                CheckableItem<IDefaultSavedTaskItem> entry,
                                IExecutionControl control) {
                            // Here control is the item's split control, so a cancel stops before
                            // the next removal; tasks already removed stay removed.
                            if (item != null) {
                                if (control.isCancelled()) {
                                    return;
                                }
                                mTaskManager.removeTask(item.getData());
                            }
                        }
                    }, control);
                    return null;
                }
            };

            // refreshData runs in onFinish whatever the error code, so the list is reloaded from
            // the task manager after a success, a failure or a cancel.
            DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(SavedTaskListActivity.this)
                    .setBackgroundRunnable(runnable)
                    .setWorkingMessage(SysFacade.getResourceManager().getString(R.string.deleting))
                    .setSuccessMessage(SysFacade.getResourceManager().getString(R.string.delete_success))
                    .setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int errorCode) {
                            refreshData();
                        }
                    }).execute();
        }
    };

    private void deleteCheckedTasks() {

        // A new dialog is built on each delete click and kept in mDialogDeleteTask so that both
        // button listeners can dismiss it.
        mDialogDeleteTask = DI.getInstance(IDialogBuilder.class).init(this)
                .setTitle(SysFacade.getResourceManager().getString(R.string.will_delete))
                .setPositiveButton(
                        SysFacade.getResourceManager().getString(R.string.delete),
                        mDialogBtnDeleteOnClickListener)
                .setNegativeButton(
                        SysFacade.getResourceManager().getString(R.string.cancel),
                        mDialogBtnCancelOnClickListener).create();

        mDialogDeleteTask.show();
    }

    /**
     * Totals for one submit run: the background runnable writes them and onFinish reads them;
     * submitCheckedTasks resets them before each run.
     */
    private int mTotalInitialAward = 0;
    private int mTotalSuccessTaskNum = 0;
    private int mTotalExceptionTaskNum = 0;

    private void submitCheckedTasks() {

        mTotalInitialAward = 0;
        mTotalSuccessTaskNum = 0;
        mTotalExceptionTaskNum = 0;
        IBackgroundRunnable runnable = new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                    throws Exception {

                try {
                    processCheckedTasks(new ITaskProcessor() {

                        @Override
                        public void processTask(IDefaultSavedTaskItem item,
                                CheckableItem<IDefaultSavedTaskItem> entry,
                                IExecutionControl control) {
                            // An exception here skips the success count below; processTasksInItems
                            // records it under this entry and carries on with the next item.
                            ITaskSubmitResult result =
                                mTaskManager.submitSavedTask(item.getData(), control);

                            // Only scores marked to be added now count toward the award; a null
                            // result or score result adds nothing, but the task still counts as a
                            // success.
                            if (result != null && result.getScoreResult() != null
                                    && result.getScoreResult().isAddScoreNow()) {
                                mTotalInitialAward +=
                                    result.getScoreResult().getScoreNum();
                            }

                            mTotalSuccessTaskNum++;
                        }
                    }, control);

                } catch (AggregateException ae) {
                    // processTasksInItems throws only after trying every item, so successes are
                    // already counted; the failure count is the number of entries in its exception
                    // map. Because the exception is caught here, the runnable still returns
                    // normally.
                    mTotalExceptionTaskNum = ae.getInnerExceptionMap().size();
                }

                return null;
            }
        };

        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this)
                .setTimeout(0)
                .setBackgroundRunnable(runnable)
                .setWorkingMessage(SysFacade.getResourceManager().getString(R.string.uploading))
                .setOnFinishListener(new OnFinishListener() {
                    @Override
                    public void onFinish(int errorCode) {
                        // On success, an award above zero gives a toast with the success count and
                        // the award total; otherwise the toast shows the success and failure
                        // counts. On FAIL only the two counts are shown, and every path ends in
                        // refreshData.
                        if (errorCode == OnFinishListener.FINISH_STATE_SUCCESS) {
                            if (mTotalInitialAward > 0) {
                                SysFacade.showToast("共上传成功"
                                        + mTotalSuccessTaskNum + "个任务，已获得"
                                        + mTotalInitialAward
                                        + "礼券!", 1500);
                            } else {
                                SysFacade.showToast("上传成功，共上传成功"
                                        + mTotalSuccessTaskNum + "个任务，上传失败" + mTotalExceptionTaskNum + "个任务");
                            }

                        } else if (errorCode == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("共上传成功"
                                    + mTotalSuccessTaskNum + "个任务，上传失败" + mTotalExceptionTaskNum + "个任务");
                        }

                        refreshData();
                    }
                }).execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the detail screen, which re-checks
        // every item.
        refreshData();
    }

    private void processCheckedTasks(ITaskProcessor processor, IExecutionControl control) {

        // Checked items are collected at call time, from the background runnable, out of the
        // adapter's current items.
        processTasksInItems(getCheckedItems(mAdapter.getItems()), processor, control);
    }

    private void processTasksInItems(List<CheckableItem<IDefaultSavedTaskItem>> items,
            ITaskProcessor processor, IExecutionControl control) {
        if (items != null) {

            // Keyed by the CheckableItem entry that failed, giving one exception per failing item.
            Map<Object, Exception> exceptionMap = new HashMap<Object, Exception>();
            int totalItems = items.size();
            IExecutionControl splitControl;

            // Stops early once the outer control is cancelled; with a null control there is no
            // cancel check and no progress is published.
            for (int i = 0; i < totalItems && (control == null || !control.isCancelled()); i++) {
                // Each item gets an equal share of 100; e.g. 4 items give 25 each. An empty list
                // never reaches this division.
                splitControl = (control != null) ? control.getSplitControl(100F / totalItems) : control;
                CheckableItem<IDefaultSavedTaskItem> item = items.get(i);

                // A failing item does not stop the loop; the remaining items are still processed.
                try {
                    processor.processTask(item.getData(), item, splitControl);
                } catch (Exception e) {
                    exceptionMap.put(item, e);
                }
            }

            // Thrown only after the loop, so the final 100 progress below is published only when
            // no item failed.
            if (exceptionMap.size() > 0) {
                throw new AggregateException("Exception when processing multiple tasks.", exceptionMap);
            }

            if (control != null) {
                control.publishProgress(100F, null);
            }
        }
    }

    private List<CheckableItem<IDefaultSavedTaskItem>> getCheckedItems(List<CheckableItem<IDefaultSavedTaskItem>> items) {
        // Returns a new list in input order, empty when the input is null or nothing is checked.
        List<CheckableItem<IDefaultSavedTaskItem>> result = new Vector<CheckableItem<IDefaultSavedTaskItem>>();
        if (items == null) {
            return result;
        }
        for (CheckableItem<IDefaultSavedTaskItem> item : items) {
            if (item.isChecked()) {
                result.add(item);
            }
        }
        return result;

    }

    /**
     * Orders list entries by their data's last update time: ascending for a positive sort,
     * descending otherwise.
     */
    class TimeComparator implements Comparator<Object> {
        private int _sort;

        public TimeComparator(int sort) {
            // Any positive value becomes 1; anything else, including 0, becomes -1.
            _sort = sort > 0 ? 1 : -1;
        }

        @Override
        public int compare(Object s, Object m) {

            CheckableItem<IDefaultSavedTaskItem> itemLeft = (CheckableItem<IDefaultSavedTaskItem>) s;
            CheckableItem<IDefaultSavedTaskItem> itemRight = (CheckableItem<IDefaultSavedTaskItem>) m;

            // A null entry or null data compares as equal to anything.
            if (itemLeft == null || itemRight == null) {
                return 0;
            }

            IDefaultSavedTaskItem dataLeft = itemLeft.getData();
            IDefaultSavedTaskItem dataRight = itemRight.getData();

            if (dataLeft == null || dataRight == null) {
                return 0;
            }

            // The millisecond difference is cast to int and signed by _sort; e.g. left 5000 and
            // right 2000 with _sort 1 gives 3000, which places left after right.
            return _sort
                    * (int) (dataLeft.getLastUpdateTime().getTime() - dataRight.getLastUpdateTime()
                            .getTime());
        }
    }

    /**
     * Per-item callback used by processTasksInItems. It receives the item data, its list entry and
     * that item's split control, and any exception it throws is collected rather than stopping the
     * loop.
     */
    private interface ITaskProcessor {
        void processTask(IDefaultSavedTaskItem item,
                CheckableItem<IDefaultSavedTaskItem> entry, IExecutionControl control);
    }
}
