/*
 * Implements ITaskManager by forwarding remote work to an ITaskServiceAgent and local persistence
 * to database providers, all obtained from DI in the constructor. Most list and lookup methods
 * pass straight to the agent, choosing a sort field and flag on the way. Submission runs apply
 * then submit: the two-argument submitTask applies through the agent, checks the reply and hands
 * the returned server id to the three-argument submitTask, which fills missing fields, submits and
 * disposes inputs. Saved tasks are written to the scene, task info, task and user input tables and
 * deleted after a submit that was not cancelled.
 */
package com.baidu.android.microtask.managers;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.IDisposable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskPoint;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskServiceAgent;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.agent.ScoreResult;
import com.baidu.android.microtask.db.TaskInfoProvider;
import com.baidu.android.microtask.db.TaskProvider;
import com.baidu.android.microtask.db.TaskSceneProvider;
import com.baidu.android.microtask.db.UserInfoProvider;
import com.baidu.android.microtask.db.UserInputProvider;
import com.baidu.android.microtask.model.IExtraData;
import com.baidu.android.microtask.model.NutTestResult;
import com.baidu.android.microtask.model.PoiInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class StandardTaskManager implements ITaskManager {

	private ITaskServiceAgent _taskAgent;
	private TaskProvider _taskProvider;
	private TaskInfoProvider _taskInfoProvider;
	private UserInputProvider _userInputProvider; 
	private UserInfoProvider _userProvider;
	private TaskSceneProvider _taskSceneProvider;
	/**
	 * Builds geo task lists locally for template scenes instead of asking the agent.
	 */
	private TemplateTaskManager _templateTaskManager;
	
	/**
	 * Each collaborator is resolved once from DI here; the manager keeps no other state.
	 */
	public StandardTaskManager(){
		_taskAgent = DI.getInstance(ITaskServiceAgent.class);
		_taskProvider = DI.getInstance(TaskProvider.class);
		_taskInfoProvider = DI.getInstance(TaskInfoProvider.class);
		_userInputProvider = DI.getInstance(UserInputProvider.class);
		_userProvider = DI.getInstance(UserInfoProvider.class);
		_taskSceneProvider = DI.getInstance(TaskSceneProvider.class);
		_templateTaskManager = DI.getInstance(TemplateTaskManager.class);
	}

	@Override
	public ISampleList<PoiInfo> getPoiInfoList(IGeoPoint point, int radius,
			int pageNum, int pageSize, IExecutionControl control) {
		return _taskAgent.getPoiInfoList(point, radius, pageNum, pageSize, control);
	}

	@Override
	public ISampleList<ITaskScene> getTaskSceneList(int pageNum, int pageSize,
			IExecutionControl control) {		
		// Scenes are requested sorted on id with flag false, while getTaskInfoList passes true;
		// the scene lookup without conditions also passes true and the one with conditions passes
		// false.
		return _taskAgent.getTaskSceneList("id", false, pageNum, pageSize, control);
	}
	
	@Override
	public ISampleList<ITaskInfo> getTaskInfoList(int pageNum, int pageSize,
			IExecutionControl control) {
		return _taskAgent.getTaskInfoList("id", true, pageNum, pageSize, control);
	}
	
	@Override
	public ISampleList<ITaskInfo> getTaskInfoListByScene(long sceneId,
			int pageNum, int pageSize, IExecutionControl control) {
		return _taskAgent.getTaskInfoListByScene(sceneId, "id", true, pageNum, pageSize, control);
	}

	@Override
	public ISampleList<ITaskInfo> getTaskInfoListByScene(long sceneId,
			Map<String, String> conditions, int pageNum, int pageSize,
			IExecutionControl control) {
		return _taskAgent.getTaskInfoListByScene(sceneId, conditions, "id", false, pageNum, pageSize, control);
	}

	@Override
	public ISampleList<ITaskInfo> getGeoTaskInfoList(
			ITaskScene scene, IGeoPoint geoPoint, int pageNum,
			int pageSize, IExecutionControl control) {
	    return getGeoTaskInfoList(scene, geoPoint, pageNum, pageSize, control, null);
	}
	
	@Override
    public ISampleList<ITaskInfo> getGeoTaskInfoList(
            ITaskScene scene, IGeoPoint geoPoint, int pageNum, int pageSize,
            IExecutionControl control, List<IExtraData<?>> extraDatas) {
	    ISampleList<ITaskInfo> taskInfos = null;
        // A null scene asks the agent for tasks near geoPoint with scene id -1.
        if (scene == null) {
            LogHelper.log(this, "get geo result from agent without task scene");
            taskInfos = _taskAgent.getGeoTaskInfoList(-1L, geoPoint, pageNum, pageSize, control);
        } else if (scene.getType() == ITaskScene.SINGLE_TASK_TEMPLATE_SCENE_TYPE) {
            ITaskInfo templateTaskInfo = scene.getTaskInfo();
            // extraDatas must be non-null here because TemplateTaskManager loops over it;
            // geoPoint, pageNum, pageSize and control go unused in this branch.
            taskInfos = _templateTaskManager.getTaskInfosFromTemplateAndDataSource(templateTaskInfo, TemplateTaskManager.DATA_SOURCE_BAIDU_MAP_SDK_POI, extraDatas);
        } else {
            LogHelper.log(this, "get geo result from agent");
            taskInfos = _taskAgent.getGeoTaskInfoList(scene.getServerId(),
                    geoPoint, pageNum, pageSize, control);
        }
        return taskInfos;
    }
	
	@Override
	public ITaskInfo getTaskInfo(long taskInfoId, IExecutionControl control) {
		return _taskAgent.getTaskInfo(taskInfoId, control);
	}
	
	@Override
	public ISampleList<ITask<?>> getHistoryTaskList(int sortType, boolean orderType, int pageNumber,
			int pageSize, IExecutionControl control) {
		// Only SORT_TYPE_BY_TIME (1) sorts on complete_time; any other value, including
		// SORT_TYPE_BY_STATUS (2) or 0, sorts on audit_status.
		String sortField = sortType == SORT_TYPE_BY_TIME
				? "complete_time" : "audit_status";
		return _taskAgent.getHistoryTaskList(sortField, orderType, pageNumber, pageSize, control);
	}

	@Override
	public ISampleList<ITask<?>> getHistoryTaskListByScene(long scenetId,
			int sortType, boolean orderType, int pageNumber, int pageSize,
			IExecutionControl control) {
		String sortField = sortType == SORT_TYPE_BY_TIME
				? "complete_time" : "audit_status";
		return _taskAgent.getHistoryTaskListByScene(scenetId, sortField, orderType,
				pageNumber, pageSize, control);
	}

	@Override
	public ITask<?> getHistoryTask(long taskId, IExecutionControl control) {
		return _taskAgent.getHistoryTask(taskId, control);
	}

	@Override
	public ISampleList<ITaskPoint> getHistorySampleTasks(IExecutionControl control) {
		return _taskAgent.getHistoryTaskPointList(control);
	}
	
	@Override
	public ITaskApplyResult applyTask(ITask<?> task, IExecutionControl control) {
		// A null control stays null; otherwise the agent gets a split control made from it with
		// 20.0f.
		return _taskAgent.applyTask(task.getInfo().getServerId(),
				control == null ? null : control.getSplitControl(20.0f));
	}
	
	@Override
	public ITaskSubmitResult submitTask(ITask<?> task, long taskServerId,
			IExecutionControl control) {
		// A missing completion date defaults to now and a missing name to the task info's name,
		// the same defaults saveTask applies.
		if (task.getCompleteDate() == null) {
			task.setCompleteDate(new Date());
		}
		if (task.getTaskName() == null) {
			task.setTaskName(task.getInfo().getName());
		}
		// The server id, normally from the apply step, is stored on the task before it is sent.
		task.setServerId(taskServerId);
		
		ITaskSubmitResult submitResult = _taskAgent.submitTask(task, control);
		
		// Disposable user inputs are released only after a submit that was not cancelled; a
		// cancelled call leaves them intact, so the same task can be submitted again.
		if (control == null || !control.isCancelled()) {
			List<IDisposable> disposableInputs = DataHelper.findItemsInList(task.getUserInputList(), IDisposable.class);
					
			for (IDisposable disposableInput : disposableInputs) {
				disposableInput.dispose();
			}
		}
		return submitResult;
	}
	
	@Override
	public ITaskSubmitResult submitTask(ITask<?> task,
			IExecutionControl control) {
		// Apply and submit share one control, so a cancel during apply is seen by the check below
		// and nothing is submitted.
		ITaskApplyResult applyResult = _taskAgent.applyTask(task.getInfo().getServerId(),
				control == null ? null : control.getSplitControl(20.0f));
		// A null apply result is raised as a RuntimeException instead of being returned as a
		// result object.
		if (applyResult == null) {
			throw new RuntimeException("Failed to apply task: empty result.");
		}
		// Each of these values defaults to 0 through optInt.
		final int errorCode = applyResult.getTask().optInt("error_code", 0);
		final int eventStatus = applyResult.getTask().optInt("event_status", 0);
		int statusControl = applyResult.getTask().optInt("status_control", 0);
		
		// Apply failed: report the apply error and status instead of submitting.
		if (errorCode != 0 || 
				(statusControl == 2 && eventStatus <= 0)) {
			// For example, error_code 0, status_control 2 and event_status 0 return this object
			// with status 0 and error code 0, while status_control 1 with event_status 0 goes on
			// to submit.
			return new ITaskSubmitResult() {				
				@Override
				public int getStatus() {
					return eventStatus;
				}
				
				@Override
				public int getErrorCode() {
					return errorCode;
				}
				
				@Override
				public ScoreResult getScoreResult() {
					// No score exists because nothing was submitted.
					return null;
				}
			};
		}
		// A cancel after a successful apply returns null and sends nothing.
		if(control != null && control.isCancelled()){
			return null;
		}
		return submitTask(task, applyResult.getTaskServerId(), control);
	}
	
	@Override
	public ITaskSubmitResult submitSavedTask(ITask<?> taskToSubmit, IExecutionControl control) {
		ITaskSubmitResult result = null;
		// A null task yields null and touches neither the server nor the database.
		if(taskToSubmit != null){
			result = submitTask(taskToSubmit, control);
			// The local row is deleted after any call that was not cancelled, even when the apply
			// step returned a failure result; an exception from submitTask skips the delete.
			if(control == null || !control.isCancelled()){
				deleteTaskFromDB(taskToSubmit);
			}
		}
		return result;
	}

	
	@Override
	public ITaskSubmitResult submitSavedTask(ITask<?> taskToSubmit,
			long taskServerId, IExecutionControl control) {
		ITaskSubmitResult result = null;
		if(taskToSubmit != null){
			result = submitTask(taskToSubmit, taskServerId, control);
			if(control == null || !control.isCancelled()){
				deleteTaskFromDB(taskToSubmit);
			}
		}
		return result;
	}
	
	@Override
	public void saveTask(ITask<?> task) {
		if (task.getCompleteDate() == null) {
			task.setCompleteDate(new Date());
		}
		if (task.getTaskName() == null) {
			task.setTaskName(task.getInfo().getName());
		}
		LogHelper.log(this, "save task task name is:" + task.getTaskName());
		// Scene and task info are written before the task row on every save.
		_taskSceneProvider.insertOrUpdateTaskInfo(task.getInfo().getTaskScene());
		_taskInfoProvider.insertOrUpdateTaskInfo(task.getInfo());
		
		// Only a task with database id -1 gets a new row, and the returned id is stored on it; a
		// task already saved keeps its row, but its user inputs are passed to insertRecords again
		// under that id.
		if (task.getDatabaseId() == -1L) {
			task.setDatabaseId(_taskProvider.insertTask(task, getCurrentUserDatabaseId()));
		}
		
		// Save all user input records for this task.
		_userInputProvider.insertRecords(task.getUserInputList(), task.getDatabaseId());
	}

	private long getCurrentUserDatabaseId() {
		// The current user must be a BdussUserIdentity. Any other identity fails the implicit cast
		// with a ClassCastException.
		return _userProvider.getDatabaseId(SysFacade.getAuthManager().getCurrentUser());
	}

	@Override
	public List<ITask<?>> getSavedTasks() {
		// Only tasks stored under the current user's database id are returned.
		return _taskProvider.getAllTasksByUserId(getCurrentUserDatabaseId());
	}
	
	@Override
	public void deleteTaskFromDB(ITask<?> task) {
		_taskProvider.deleteRecord(task.getDatabaseId());		
	}
	
	@Override
	public void removeTask(ITask<?> task) {
		// A null task is ignored; unlike submitTask, the inputs are disposed unconditionally,
		// after the row is deleted.
		if (task != null) {
			deleteTaskFromDB(task);
			List<IDisposable> disposableInputs = DataHelper.findItemsInList(task.getUserInputList(), IDisposable.class);
			
			for (IDisposable disposableInput : disposableInputs) {
				disposableInput.dispose();
			}
		}
	}
	
	
	@Override
	public ITaskVerifyResult verifyTask(ITask<?> task, IExecutionControl control) {
		// Verification uses the task info's server id, not the task's own server id.
		LogHelper.log(this, "TaskInfo ID :" + task.getInfo().getServerId());
		return _taskAgent.verifyTask(task.getInfo().getServerId(),
				control == null ? null : control.getSplitControl(20.0f));
	}

	@Override
	public ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoId,
			int sortType, boolean orderType, int pageNumber, int pageSize,
			IExecutionControl control) {
		String sortField = sortType == SORT_TYPE_BY_TIME
				? "complete_time" : "audit_status";
		return _taskAgent.getHistoryTaskListByTaskInfo(taskInfoId, sortField, orderType,
				pageNumber, pageSize, control);
	}

	@Override
	public ITemplateTaskResult applyTemplateTask(String poiGuid,
			IExecutionControl control) {
		// The template and Nut calls below forward unchanged to the agent.
		return _taskAgent.applyTemplateTask(poiGuid, control);
	}

	@Override
	public ITemplateTaskResult abandonTemplateTask(String poiGuid,
			IExecutionControl control) {
		return _taskAgent.abandonTemplateTask(poiGuid, control);
	}

	@Override
	public ITemplateTaskResult submitTemplateTask(PoiInfo poiInfo,
			IExecutionControl control) {
		return _taskAgent.submitTemplateTask(poiInfo, control);
	}

	@Override
	public ITemplateTaskResult submitNutTask(NutTestResult nutTestResult,
			IExecutionControl control) {
		return _taskAgent.submitNutTask(nutTestResult, control);
	}

}
