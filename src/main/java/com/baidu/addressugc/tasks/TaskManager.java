/*
 * Implements the task-manager interface mostly by forwarding to one StandardTaskManager. On top of
 * that it adds null guards on save, submit and remove, a reversed completion-date sort of saved
 * tasks, and a cached paging controller for history lists. The two history-list methods share that
 * controller and the scene id it was built for. A call that changes sort type, direction or scene,
 * or starts at index 0, replaces the controller before fetching. The controller's single source
 * pulls pages from StandardTaskManager by scene, and its comparator orders tasks by completion
 * date or audit status. Overloads taking ISortStatus unpack it into the int-and-boolean forms, and
 * legacy info comes from a new MISLegacyAgent.
 */
package com.baidu.addressugc.tasks;

import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.addressugc.dataaccess._legacy.MISLegacyAgent;
import com.baidu.addressugc.model.ISortStatus;
import com.baidu.addressugc.model._legacy.MISLegacyInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskPoint;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.managers.ITaskManager;
import com.baidu.android.microtask.managers.StandardTaskManager;
import com.baidu.android.microtask.model.IExtraData;
import com.baidu.android.microtask.model.NutTestResult;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.model.SampleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TaskManager implements ITaskManager {
    /**
     * Backing manager for every method except getLBSLegacyInfo; it also serves as the page source
     * inside each history paging controller, so cached and uncached calls read the same data.
     */
    private StandardTaskManager _standardTaskManager = new StandardTaskManager();
    /**
     * Shared by getHistoryTaskList and getHistoryTaskListByScene. It is rebuilt when the sort type,
     * direction or scene changes, or when startIndex is 0.
     */
    private PagingController<ITask<?>, ITask<?>> _hisTaskpagingCtl = null;
    /**
     * Scene id the cached controller was built for, with -1 marking the one built by
     * getHistoryTaskList; any other value makes that method rebuild.
     */
    private long _hisTaskSceneId = -1L;

    @Override
    public ISampleList<PoiInfo> getPoiInfoList(IGeoPoint center, int range,
                                               int radius, int startIndex,
                                               IExecutionControl control) {
        return _standardTaskManager.getPoiInfoList(center, range, radius,
                startIndex, control);
    }

    @Override
    public ISampleList<ITaskScene> getTaskSceneList(int startIndex, int length,
                                                    IExecutionControl control) {
        return _standardTaskManager.getTaskSceneList(startIndex, length,
                control);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoList(int startIndex, int length,
                                                  IExecutionControl control) {
        return _standardTaskManager.getTaskInfoList(startIndex, length, control);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoListByScene(long sceneId,
                                                         int startIndex, int length, IExecutionControl control) {
        return _standardTaskManager.getTaskInfoListByScene(sceneId, startIndex,
                length, control);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoListByScene(long sceneId,
                                                         Map<String, String> useParams, int startIndex, int length,
                                                         IExecutionControl control) {
        return _standardTaskManager.getTaskInfoListByScene(sceneId, useParams,
                startIndex, length, control);
    }

    @Override
    public ISampleList<ITaskInfo> getGeoTaskInfoList(ITaskScene taskScene,
                                                     IGeoPoint center, int startIndex, int length,
                                                     IExecutionControl control) {
        return _standardTaskManager.getGeoTaskInfoList(taskScene, center,
                startIndex, length, control);
    }

    @Override
    public ISampleList<ITaskInfo> getGeoTaskInfoList(ITaskScene taskScene,
                                                     IGeoPoint center, int startIndex, int length,
                                                     IExecutionControl control, List<IExtraData<?>> extrainfo) {
        return _standardTaskManager.getGeoTaskInfoList(taskScene, center,
                startIndex, length, control, extrainfo);
    }

    @Override
    public ITaskInfo getTaskInfo(long taskId, IExecutionControl control) {
        return _standardTaskManager.getTaskInfo(taskId, control);
    }

    @Override
    public void saveTask(ITask<?> task) {
        // A null task is dropped silently rather than passed on; removeTask follows the same rule.
        if (task != null) {
            _standardTaskManager.saveTask(task);
        }
    }

    @Override
    public ITaskSubmitResult submitTask(ITask<?> task, IExecutionControl control) {
        // A null task yields a null result, so callers must handle null as well as whatever the
        // standard manager returns; submitSavedTask(task, control) behaves the same way.
        if (task != null) {
            return _standardTaskManager.submitTask(task, control);
        }

        return null;
    }

    @Override
    public ITaskSubmitResult submitSavedTask(ITask<?> task,
                                             IExecutionControl control) {
        if (task != null) {
            return _standardTaskManager.submitSavedTask(task, control);
        }

        return null;
    }

    @Override
    public List<ITask<?>> getSavedTasks() {
        // Sorting this new list leaves the order of the standard manager's own list as it was.
        List<ITask<?>> result = new ArrayList<ITask<?>>();
        result.addAll(_standardTaskManager.getSavedTasks());

        Collections.sort(result, new Comparator<ITask<?>>() {

            @Override
            public int compare(ITask<?> before, ITask<?> after) {
                // The leading minus reverses the order DataHelper.compare gives for complete
                // dates: a pair it scores -1 scores 1 here, so the second task is placed first.
                return -DataHelper.compare(before.getCompleteDate(),
                        after.getCompleteDate());
            }

        });

        return result;
    }

    @Override
    public void removeTask(ITask<?> task) {
        if (task != null) {
            _standardTaskManager.removeTask(task);
        }
    }

    @Override
    public void deleteTaskFromDB(ITask<?> task) {
        _standardTaskManager.deleteTaskFromDB(task);

    }

    @Override
    public ISampleList<ITaskPoint> getHistorySampleTasks(
            IExecutionControl control) {
        return _standardTaskManager.getHistorySampleTasks(control);
    }

    @Override
    public ITask<?> getHistoryTask(long taskId, IExecutionControl control) {
        return _standardTaskManager.getHistoryTask(taskId, control);
    }

    /**
     * Reuses the shared controller for follow-on pages of the unscoped history and builds a new
     * one with scene -1 otherwise. Example: after getHistoryTaskListByScene(7, ...), a call here
     * with startIndex 20 still rebuilds because the stored scene is 7, replacing the controller
     * built for scene 7.
     */
    @Override
    public ISampleList<ITask<?>> getHistoryTaskList(int sortStatus,
                                                    boolean isAsc, int startIndex, int length,
                                                    IExecutionControl control) {
        if (_hisTaskpagingCtl == null
                || _hisTaskpagingCtl.isAsc() != isAsc
                || _hisTaskpagingCtl.getSortType() != sortStatus
                || _hisTaskSceneId != -1L
                || startIndex == 0) {
            _hisTaskpagingCtl = buildHistoryTaskPagingControl(sortStatus,
                    isAsc, -1L);
            // Recorded together with the rebuild, so the next call here sees -1 and reuses the
            // controller, while a by-scene call with a real id sees the mismatch and rebuilds.
            _hisTaskSceneId = -1L;
        }
        return _hisTaskpagingCtl.retrieveOrganizedData(startIndex, length,
                control);
    }

    /**
     * Same caching as getHistoryTaskList but keyed on sceneId. Passing -1 matches the state
     * getHistoryTaskList leaves, so with the same sort settings the two methods reuse each other's
     * controller for later pages.
     */
    @Override
    public ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId,
                                                           int sortStatus, boolean isAsc, int startIndex, int length,
                                                           IExecutionControl control) {
        if (_hisTaskpagingCtl == null
                || _hisTaskpagingCtl.isAsc() != isAsc
                || _hisTaskpagingCtl.getSortType() != sortStatus
                || _hisTaskSceneId != sceneId
                || startIndex == 0) {
            _hisTaskpagingCtl = buildHistoryTaskPagingControl(sortStatus,
                    isAsc, sceneId);
            _hisTaskSceneId = sceneId;
        }
        return _hisTaskpagingCtl.retrieveOrganizedData(startIndex, length,
                control);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(
            long taskInfoId, int sortStatus, boolean isAsc, int startIndex,
            int length, IExecutionControl control) {
        // Not cached: each call goes straight to the standard manager and leaves the shared
        // history controller untouched.
        return _standardTaskManager.getHistoryTaskListByTaskInfo(taskInfoId,
                sortStatus, isAsc, startIndex, length, control);
    }

    public MISLegacyInfo getLBSLegacyInfo(IExecutionControl control) {
        // Builds a new MISLegacyAgent on each call instead of going through the standard manager.
        return new MISLegacyAgent().getLegacyInfo(control);
    }

    public ISampleList<ITask<?>> getHistoryTaskList(ISortStatus sortStatus,
                                                    int startIndex, int length, IExecutionControl control) {
        // sortStatus must be non-null, since its getters are called before delegating; the int and
        // boolean it yields then drive the cache check in the other overload.
        return this.getHistoryTaskList(sortStatus.getSortType(),
                sortStatus.isAsc(), startIndex, length, control);
    }

    public ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId,
                                                           ISortStatus sortStatus, int startIndex, int length,
                                                           IExecutionControl control) {
        // Same unpacking as the unscoped overload, so a null sortStatus fails before any cache
        // state changes.
        return this.getHistoryTaskListByScene(sceneId,
                sortStatus.getSortType(), sortStatus.isAsc(), startIndex,
                length, control);
    }

    /**
     * sortType, isAsc and sceneId are captured by the comparator and the source for the
     * controller's whole life. That is why the callers must build a new controller whenever any of
     * them changes.
     */
    private PagingController<ITask<?>, ITask<?>> buildHistoryTaskPagingControl(
            final int sortType, boolean isAsc, final long sceneId) {
        PagingController<ITask<?>, ITask<?>> pagingCtl = new PagingController<ITask<?>, ITask<?>>(
                sortType,
                isAsc,
                new Comparator<SimpleEntry<ITask<?>, String>>() {
                    @Override
                    public int compare(SimpleEntry<ITask<?>, String> before,
                                       SimpleEntry<ITask<?>, String> after) {
                        // Only each entry's task key is compared; the String value plays no part
                        // in the order.
                        ITask<?> beforeEntity = before.getKey();
                        ITask<?> afterEntity = after.getKey();

                        int result;

                        // sort type 1: by completion time only
                        if (sortType == 1) {
                            result = DataHelper.compare(beforeEntity
                                            .getServerStatus().getCompleteDate(),
                                    afterEntity.getServerStatus().getCompleteDate());
                        } else {
                            // Any sort type other than 1 orders by audit status first, and
                            // completion date is only a tiebreak.
                            result = DataHelper.compare(beforeEntity
                                            .getServerStatus().getAuditStatus(),
                                    afterEntity.getServerStatus().getAuditStatus());
                            // Status相同的情况下，按时间排序
                            if (result == 0) {
                                result = DataHelper.compare(
                                        beforeEntity.getServerStatus().getCompleteDate(),
                                        afterEntity.getServerStatus().getCompleteDate());
                            }
                        }

                        // Applied last, so descending order reverses the status order and the date
                        // tiebreak together: with isAsc false, a result of 1 becomes -1.
                        return !isAsc ? -result : result;
                    }
                });

        pagingCtl
                .addSource(new PagingController.PagingSource<ITask<?>, ITask<?>>() {

                    @Override
                    public String getName() {
                        return ITask.class.getName();
                    }

                    @Override
                    public SampleList<ITask<?>> retrieveData(int currentSortMode,
                                                             boolean isAsc, int startIndex, int length,
                                                             IExecutionControl control) {
                        // Forwards the mode and direction the controller passes in, plus the
                        // captured sceneId, so -1 reaches the standard manager for the unscoped
                        // history.
                        return (SampleList<ITask<?>>) _standardTaskManager
                                .getHistoryTaskListByScene(sceneId,
                                        currentSortMode, isAsc, startIndex,
                                        length, control);
                    }

                    @Override
                    public PagingController.PagingSource<ITask<?>, ITask<?>> initSource(
                            ITask<?> datum, IGeoPoint location, boolean isAsc) {
                        return null;
                    }

                });

        return pagingCtl;

    }

    public ITask<?> getHistoryTaskByServerId(Class<?> classz, long serverId,
                                             IExecutionControl control) {
        // serverId is passed to getHistoryTask as its task id, the same lookup
        // getHistoryTask(taskId, control) performs.
        return _standardTaskManager.getHistoryTask(serverId, control);
    }

    @Override
    public ITaskVerifyResult verifyTask(ITask<?> task, IExecutionControl control) {
        return _standardTaskManager.verifyTask(task, control);
    }

    @Override
    public ITaskApplyResult applyTask(ITask<?> task, IExecutionControl control) {
        return _standardTaskManager.applyTask(task, control);
    }

    @Override
    public ITaskSubmitResult submitTask(ITask<?> task, long appliedTaskId,
                                        IExecutionControl control) {
        // Forwards the task and the applied task id straight through, without the null check the
        // two-argument submitTask applies.
        return _standardTaskManager.submitTask(task, appliedTaskId, control);
    }

    @Override
    public ITaskSubmitResult submitSavedTask(ITask<?> task, long savedTaskId,
                                             IExecutionControl control) {
        return _standardTaskManager.submitSavedTask(task, savedTaskId, control);

    }


    @Override
    public ITemplateTaskResult applyTemplateTask(String templateName,
                                                 IExecutionControl control) {
        return _standardTaskManager.applyTemplateTask(templateName, control);
    }

    @Override
    public ITemplateTaskResult abandonTemplateTask(String templateName,
                                                   IExecutionControl control) {
        return _standardTaskManager.abandonTemplateTask(templateName, control);
    }

    @Override
    public ITemplateTaskResult submitTemplateTask(PoiInfo task,
                                                  IExecutionControl control) {
        return _standardTaskManager.submitTemplateTask(task, control);
    }

    @Override
    public ITemplateTaskResult submitNutTask(NutTestResult task,
                                             IExecutionControl control) {
        return _standardTaskManager.submitNutTask(task, control);
    }

}
