/*
 * Implements ITaskManager by forwarding server queries to a task service agent and storing tasks
 * through database providers; the constructor fetches all of these from DI. submitTask without an
 * assignId first applies for the task, then calls the assignId overload. That overload stamps a
 * completion date, submits, and disposes disposable user inputs. submitSavedTask also deletes the
 * local record. Each step after a network call is skipped once the execution control reports
 * cancellation, and a null control counts as never cancelled. Saved tasks are tied to the current
 * user's database id.
 */
package com.baidu.android.microtask;

import com.baidu.android.common.SysFacade;
import com.baidu.android.common.auth.bduss.BdussUserIdentity;
import com.baidu.android.common.execute.IDisposable;
import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.inject.DI;
import com.baidu.android.common.location.IGeoPoint;
import com.baidu.android.common.util.DataHelper;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskServiceAgent;
import com.baidu.android.microtask.db.TaskInfoProvider;
import com.baidu.android.microtask.db.TaskProvider;
import com.baidu.android.microtask.db.UserInfoProvider;
import com.baidu.android.microtask.db.UserInputProvider;

import java.util.Date;
import java.util.List;

public class StandardTaskManager implements ITaskManager {

	private ITaskServiceAgent _taskAgent;
	private TaskProvider _taskProvider;
	private TaskInfoProvider _taskInfoProvider;
	private UserInputProvider _userInputProvider;
	private UserInfoProvider _userProvider;

	public StandardTaskManager() {
		_taskAgent = DI.getInstance(ITaskServiceAgent.class);
		_taskProvider = DI.getInstance(TaskProvider.class);
		_taskInfoProvider = DI.getInstance(TaskInfoProvider.class);
		_userInputProvider = DI.getInstance(UserInputProvider.class);
		_userProvider = DI.getInstance(UserInfoProvider.class);
	}

	@Override
	public ISampleList<ITaskScene> getTaskSceneList(int offset, int limit, IExecutionControl control) {
		// Scene and task-info lists always pass the fixed sort field "id" with the flag false.
		return _taskAgent.getTaskSceneList("id", false, offset, limit, control);
	}

	@Override
	public ISampleList<ITaskInfo> getTaskInfoList(int offset, int limit, IExecutionControl control) {
		return _taskAgent.getTaskInfoList("id", false, offset, limit, control);
	}

	@Override
	public ISampleList<ITaskInfo> getTaskInfoListByScene(long sceneId, int offset, int limit, IExecutionControl control) {
		return _taskAgent.getTaskInfoListByScene(sceneId, "id", false, offset, limit, control);
	}

	@Override
	public ISampleList<ITaskInfo> getGeoTaskInfoList(long sceneId, IGeoPoint location, int offset, int limit,
			IExecutionControl control) {
		ISampleList<ITaskInfo> data = _taskAgent.getGeoTaskInfoList(sceneId, location, offset, limit, control);
		return data;
	}

	@Override
	public ITaskInfo getTaskInfo(long taskId, IExecutionControl control) {
		return _taskAgent.getTaskInfo(taskId, control);
	}

	@Override
	public ISampleList<ITask<?>> getHistoryTaskList(int sortType, boolean isAsc, int offset, int limit,
			IExecutionControl control) {
		// Only SORT_TYPE_BY_TIME selects "complete_time"; any other value, including unknown ones,
		// sorts by "audit_status". For example, 1 gives complete_time, while 2 or 7 give
		// audit_status.
		String sortStr = (sortType == ITaskManager.SORT_TYPE_BY_TIME) ? "complete_time" : "audit_status";
		return _taskAgent.getHistoryTaskList(sortStr, isAsc, offset, limit, control);
	}

	@Override
	public ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoId, int sortType, boolean isAsc, int offset,
			int limit, IExecutionControl control) {

		String sortStr = (sortType == ITaskManager.SORT_TYPE_BY_TIME) ? "complete_time" : "audit_status";
		return _taskAgent.getHistoryTaskListByTaskInfo(taskInfoId, sortStr, isAsc, offset, limit, control);
	}

	@Override
	public ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId, int sortType, boolean isAsc, int offset,
			int limit, IExecutionControl control) {
		String sortStr = (sortType == ITaskManager.SORT_TYPE_BY_TIME) ? "complete_time" : "audit_status";
		return _taskAgent.getHistoryTaskListByScene(sceneId, sortStr, isAsc, offset, limit, control);
	}

	@Override
	public ITask<?> getHistoryTask(long hostoryTaskId, IExecutionControl control) {
		return _taskAgent.getHistoryTask(hostoryTaskId, control);
	}

	@Override
	public ISampleList<ITaskPoint> getHistorySampleTasks(IExecutionControl control) {
		return _taskAgent.getHistoryTaskPointList(control);
	}

	@Override
	public ITaskApplyResult applyTask(ITask<?> task, IExecutionControl control) {
		ITaskApplyResult result = null;
		// The agent receives a split of the control made with 20.0f, or null when no control was
		// given.
		result = _taskAgent.applyTask(task.getInfo().getServerId(), (control == null ? null : control
				.getSplitControl(20.0f)));
		return result;
	}

	@Override
	public void submitTask(ITask<?> task, long assignId, IExecutionControl control) {
		// An existing completion date is kept, so a task stamped by saveTask keeps that time when
		// submitted later.
		if (task.getCompleteDate() == null) {
			task.setCompleteDate(new Date());
		}
		// The assignId from applying replaces the task's server id before the task is sent.
		task.setServerId(assignId);
		_taskAgent.submitTask(task, control);
		// After a cancelled submit, the user inputs are left undisposed.
		if (control == null || !control.isCancelled()) {
			for (IDisposable each : DataHelper.findItemsInList(task.getUserInputList(), IDisposable.class)) {
				each.dispose();
			}
		}
	}

	@Override
	public void submitTask(ITask<?> task, IExecutionControl control) {
		ITaskApplyResult result = null;
		result = _taskAgent.applyTask(task.getInfo().getServerId(), (control == null ? null : control
				.getSplitControl(20.0f)));
		// A null apply result aborts with a RuntimeException before anything is submitted.
		if (result == null) {
			throw new RuntimeException("Failed to apply task: empty result.");
		}
		// Cancellation during the apply step skips the submit without an error.
		if (control == null || !control.isCancelled()) {
			submitTask(task, result.getTaskServerId(), control);
		}
	}

	@Override
	public void submitSavedTask(ITask<?> task, IExecutionControl control) {
		// A null task is a no-op.
		if (task != null) {
			submitTask(task, control);
			// The local record is deleted only after a submit that was neither cancelled nor
			// interrupted by an exception.
			if (control == null || !control.isCancelled()) {
				deleteTaskFromDB(task);
			}
		}
	}

	@Override
	public void submitSavedTask(ITask<?> task, long assignId, IExecutionControl control) {
		if (task != null) {
			submitTask(task, assignId, control);
			if (control == null || !control.isCancelled()) {
				deleteTaskFromDB(task);
			}
		}
	}

	@Override
	public void saveTask(ITask<?> task) {
		if (task.getCompleteDate() == null) {
			task.setCompleteDate(new Date());
		}

		// The task info is upserted before the task row, and this happens on every save.
		_taskInfoProvider.insertOrUpdateTaskInfo(task.getInfo());

		// A database id of -1 marks a task that has no local row yet. It is inserted once and
		// given its new id, while user inputs are inserted on every call.
		if (task.getDatabaseId() == -1) {
			long taskId = _taskProvider.insertTask(task, getCurrentUserDatabaseId());
			task.setDatabaseId(taskId);
		}
		_userInputProvider.insertRecords(task.getUserInputList(), task.getDatabaseId());
	}

	private long getCurrentUserDatabaseId() {
		// The current user must be a BdussUserIdentity, or the cast fails.
		return _userProvider.getDatabaseId((BdussUserIdentity) SysFacade.getAuthManager().getCurrentUser());
	}

	@Override
	public List<ITask<?>> getSavedTasks() {
		return _taskProvider.getAllTasksByUserId(getCurrentUserDatabaseId());
	}

	@Override
	public void deleteTaskFromDB(ITask<?> task) {
		// Deletion is by database id, which is still -1 for a task that was never saved.
		_taskProvider.deleteRecord(task.getDatabaseId());
	}

	@Override
	public void removeTask(ITask<?> task) {
		if (task != null) {
			deleteTaskFromDB(task);
			// Unlike submitTask, removal disposes the inputs regardless of any control.
			for (IDisposable each : DataHelper.findItemsInList(task.getUserInputList(), IDisposable.class)) {
				each.dispose();
			}
		}
	}
}
