/*
 * Lists recruit tasks and gift entries from a package loaded in the background, and congratulates
 * the user once every task is complete. onLayoutInit sets up the title bar and a
 * MultiSourceAdapter whose dispatcher picks a row builder by model class. refresh reloads the list
 * and is run from onResume, from the refresh button and after each task action finishes. When a
 * loaded package's tasks all report completed, refresh marks the recruit tasks done and shows a
 * dialog that closes the activity on confirm.
 */
package com.baidu.addressugc.microtaskactivity.recruittask;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.AbstractRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.RecruitTaskGiftData;
import com.baidu.addressugc.microtaskactivity.recruittask.ui.RecruitTaskGiftListItemViewBuilder;
import com.baidu.addressugc.microtaskactivity.recruittask.ui.RecruitTaskListItemViewBuilder;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.util.MicroTaskActivityExceptionHandler;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;

import java.util.ArrayList;
import java.util.List;

public class RecruitTaskActivity extends AbstractAddressUGCActivity {
    /**
     * Shows the adapter's rows; the adapter is attached at the end of onLayoutInit.
     */
    private ListView _lvTasks;
    /**
     * Gets its items replaced on each successful refresh.
     */
    private MultiSourceAdapter _adapter;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        setContentView(R.layout.v2_activity_recruit_task_list);

        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.setTitle("新手任务");
        // The back button is configured only for a logged-in user.
        if (SysFacade.getAuthManager().isLogin()) {
            titleBarController.configBackButton(null,
                    getResources().getDrawable(R.drawable.v2_i_back));
        }
        titleBarController.configRightButton(null,
                getResources().getDrawable(R.drawable.v2_btn_refresh),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });

        _lvTasks = (ListView) findViewById(R.id.lv_task);
        // AbstractRecruitTaskData is checked before RecruitTaskGiftData. Any other model gets a
        // null builder class.
        _adapter = new MultiSourceAdapter(this, new ClassListItemViewBuilderDispatcher() {

            @Override
            public Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData model) {
                return (model instanceof AbstractRecruitTaskData) ? RecruitTaskListItemViewBuilder.class
                        : (model instanceof RecruitTaskGiftData) ? RecruitTaskGiftListItemViewBuilder.class
                                : null;
            }

        });
        // Row operations on models that implement IRecruitTaskData run that task's action, with a
        // callback that reloads the list. Other models are ignored.
        _adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {

            @Override
            public void processEvent(ListItemViewEventObject event) {
                if (event.getModel() instanceof IRecruitTaskData) {
                    IRecruitTaskData task = (IRecruitTaskData) event.getModel();
                    task.action(RecruitTaskActivity.this, new Runnable() {

                        @Override
                        public void run() {
                            refresh();
                        }

                    });
                }
            }

        });
        _lvTasks.setAdapter(_adapter);
    }

    @Override
    protected void onResume() {
        // Refreshing here means that returning to this screen from another one always reloads the
        // task list.
        super.onResume();
        refresh();
    }

    private void refresh() {
        DI.getInstance(IEasyAsyncTaskWithUI.class)
                .setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl c) throws Exception {
                        // Copies the package's tasks into a fresh list for the adapter. A null
                        // package gives an empty list, which clears the rows.
                        final List<IListItemData> result = new ArrayList<IListItemData>();
                        final RecruitTaskActivityPackage pkg = Facade.getInstance()
                                .getMTActivityManager()
                                .getRecruitTaskActivityPackage(c);
                        if (pkg != null) {
                            result.addAll(pkg.getTaskList());
                        }
                        return new ICallbackRunnable() {

                            @Override
                            public void runOnUIThread() throws Exception {
                                _adapter.setItems(result);
                                _adapter.notifyDataSetChanged();

                                // 检查是否全部完成
                                boolean allCompleted = pkg != null;
                                // allCompleted starts true only when a package was loaded, and any
                                // task whose status is not STATUS_COMPLETED makes it false. For
                                // example, a package with an empty task list counts as all
                                // completed, because the loop never runs, while a null package
                                // never does.
                                if (pkg != null) {
                                    for (IRecruitTaskData data : pkg.getTaskList()) {
                                        if (data.getStatus() != IRecruitTaskData.STATUS_COMPLETED) {
                                            allCompleted = false;
                                            break;
                                        }
                                    }
                                }
                                // The tasks are marked complete before the dialog opens.
                                // Confirming dismisses the dialog and finishes the activity.
                                if (allCompleted) {
                                    // 标记新手任务已完成
                                    Facade.getInstance()
                                            .getMTActivityManager()
                                            .markRecruitTasksCompleted();

                                    // 恭喜用户做完了新手任务
                                    DI.getInstance(IDialogBuilder.class).init(
                                            RecruitTaskActivity.this)
                                            .setTitle("恭喜您")
                                            .setMessage("您已完成了所有的新手任务!")
                                            .setPositiveButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            RecruitTaskActivity.this.finish();
                                                        }
                                                    }).create().show();
                                }
                            }
                        };
                    }
                }).setWorkingMessage("正在获取新手任务")
                .setExceptionHandlerWithUI(new MicroTaskActivityExceptionHandler())
                .setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int finishState) {
                        // On failure only a toast is shown; the adapter keeps its previous items.
                        if (finishState == OnFinishListener.FINISH_STATE_FAIL) {
                            SysFacade.showToast("加载失败，请重新加载");
                        }
                    }
                }).execute();
    }
}
