package com.baidu.android.microtask;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.location.IGeoPoint;
import com.baidu.android.microtask.agent.ITaskApplyResult;

import java.util.List;

/**
 * Entry point for tasks. Remote reads take offset and limit for paging and return an ISampleList
 * carrying the total count. sortType takes a SORT_TYPE_* value and the direction is given by
 * isAsc. There are two ways to submit: pass the assignId from applyTask, or let submitTask apply
 * first and then submit. The submitSavedTask variants also delete the local copy once submission
 * finishes. saveTask writes to the local database and getSavedTasks reads back the current user's
 * tasks. Every method taking an IExecutionControl accepts null for an uncancellable call.
 * removeTask deletes the stored record and also releases the task's user inputs.
 */
public interface ITaskManager {

	/**
	 * 按排序方向，{@link #ORDER_TYPE_BY_ASC} 为升序
	 */
	static final int ORDER_TYPE_BY_ASC = 1;

	/**
	 * 按排序方向，{@link #ORDER_TYPE_BY_DESC} 为降序
	 */
	static final int ORDER_TYPE_BY_DESC = 2;

	/**
	 * 按排序类型，{@link #SORT_TYPE_BY_TIME }为按时间排序
	 */
	static final int SORT_TYPE_BY_TIME = 1;

	/**
	 * 按排序类型，{@link #SORT_TYPE_BY_STATUS }为按状态排序
	 */
	static final int SORT_TYPE_BY_STATUS = 2;

	/**
	 * 获取场景列表
	 * 
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITaskScene> getTaskSceneList(int offset, int limit, IExecutionControl control);

	/**
	 * 获取任务列表
	 * 
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITaskInfo> getTaskInfoList(int offset, int limit, IExecutionControl control);

	/**
	 * 获取指定场景下的任务列表
	 * 
	 * @param sceneId
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITaskInfo> getTaskInfoListByScene(long sceneId, int offset, int limit, IExecutionControl control);

	/**
	 * 获取指定场景、指定位置的任务列表
	 * 
	 * @param sceneId
	 * @param location
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITaskInfo> getGeoTaskInfoList(long sceneId, IGeoPoint location, int offset, int limit,
			IExecutionControl control);

	/**
	 * 获取单个任务信息
	 * 
	 * @param taskId
	 * @param control
	 * @return
	 */
	public ITaskInfo getTaskInfo(long taskId, IExecutionControl control);

	/**
	 * 获取历史任务信息
	 * 
	 * @param sortType
	 * @param isAsc
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITask<?>> getHistoryTaskList(int sortType, boolean isAsc, int offset, int limit,
			IExecutionControl control);

	/**
	 * 获取指定任务信息的历史任务信息
	 * 
	 * @param taskInfoId
	 * @param sortType
	 * @param isAsc
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoId, int sortType, boolean isAsc, int offset,
			int limit, IExecutionControl control);

	/**
	 * 获取历史采样点信息
	 * 
	 * @param control
	 * @return
	 */
	public ISampleList<ITaskPoint> getHistorySampleTasks(IExecutionControl control);

	/**
	 * 获取指定场景下的历史任务信息
	 * 
	 * @param sceneId
	 * @param sortType
	 * @param isAsc
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId, int sortType, boolean isAsc, int offset,
			int limit, IExecutionControl control);

	/**
	 * 获取指定的历史任务信息
	 * 
	 * @param hostoryTaskId
	 * @param control
	 * @return
	 */
	public ITask<?> getHistoryTask(long hostoryTaskId, IExecutionControl control);

	/**
	 * 申请任务
	 * 
	 * @param task
	 * @param control
	 * @return
	 */
	public ITaskApplyResult applyTask(ITask<?> task, IExecutionControl control);

	/**
	 * 提交任务
	 * 
	 * @param task：提交的任务
	 * @param assignId：申请任务获取的assignId
	 * @param control
	 */
	public void submitTask(ITask<?> task, long assignId, IExecutionControl control);

	/**
	 * 在未提前申请任务的情况下，提交任务
	 * 
	 * @param task
	 * @param control
	 */
	public void submitTask(ITask<?> task, IExecutionControl control);

	/**
	 * 已经保存任务的提交 (需要提前申请任务，并把得到的assignId传入) 提交完成将从数据库删除保存的任务
	 * 
	 * @param task
	 * @param assignId
	 * @param control
	 */
	public void submitSavedTask(ITask<?> task, long assignId, IExecutionControl control);

	/**
	 * 未提前申请任务，直接提交已经保存的任务 提交完成将从数据库删除保存的任务
	 * 
	 * @param task
	 * @param control
	 */
	public void submitSavedTask(ITask<?> task, IExecutionControl control);

	/**
	 * 保存任务到本地数据库
	 * 
	 * @param task
	 */
	public void saveTask(ITask<?> task);

	/**
	 * 获取本地存储的所有任务
	 * 
	 * @return
	 */
	public List<ITask<?>> getSavedTasks();

	/**
	 * 从本地数据库删除任务
	 * 
	 * @param task
	 */
	public void deleteTaskFromDB(ITask<?> task);

	/**
	 * 将保存的任务从列表中移除
	 * 
	 * @param task
	 */
	void removeTask(ITask<?> task);

}
