package com.baidu.android.microtask.managers;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskPoint;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.model.IExtraData;
import com.baidu.android.microtask.model.NutTestResult;
import com.baidu.android.microtask.model.PoiInfo;

import java.util.List;
import java.util.Map;

/**
 * Entry point for task scenes, task infos, history and submission. Paged methods take a page
 * number and size and return an ISampleList. The two-argument submitTask applies for the task
 * first and then submits with the server id from that apply. The overload that takes taskServerId
 * skips the apply step. submitSavedTask also deletes the local record once a submit was not
 * cancelled. In StandardTaskManager a null control is accepted by apply, verify and submit, and is
 * treated as not cancelled.
 */
public interface ITaskManager {
	/**
	 * StandardTaskManager sorts history by "complete_time" only for SORT_TYPE_BY_TIME. Every other
	 * value, including SORT_TYPE_BY_STATUS, sorts by "audit_status".
	 */
	final int SORT_TYPE_BY_TIME = 1;
	final int SORT_TYPE_BY_STATUS = 2;
	/**
	 * Ascending and descending codes. The history list methods take the order as a boolean
	 * orderType.
	 */
	final int ORDER_TYPE_BY_ASC = 1;
	final int ORDER_TYPE_BY_DESC = 2;	
	/**
     * 获取任务场景列表。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
     * @return 任务场景列表。
     */
	ISampleList<ITaskScene> getTaskSceneList(int pageNumber, int pageSize, IExecutionControl control);

	/**
	 * 获取任务点列表。
	 * @param control 执行控制。
	 * @return 任务点列表。
	 */
	ISampleList<ITaskPoint> getHistorySampleTasks(IExecutionControl control);

	/**
     * 获取任务信息列表。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
     * @return 任务信息列表。
     */
	ISampleList<ITaskInfo> getTaskInfoList(int pageNumber, int pageSize, IExecutionControl control);

	/**
	 * 获取任务信息列表。
	 * @param taskSceneId 任务场景ID。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
	 * @return 任务信息列表。
	 */
	ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneId, int pageNumber,
			int pageSize, IExecutionControl control);

	/**
	 * 获取任务信息列表。
	 * @param taskSceneId 任务场景ID。
	 * @param conditions 过滤条件。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
	 * @return 任务信息列表。
	 */
	ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneId,
			Map<String, String> conditions, int pageNumber, int pageSize,
			IExecutionControl control);

	/**
	 * 获取周边任务信息列表。
	 * @param scene 任务场景。
	 * @param geoPoint 地理位置信息。
	 * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
     * @return 任务信息列表。
	 */
	ISampleList<ITaskInfo> getGeoTaskInfoList(
			ITaskScene scene, IGeoPoint geoPoint, int pageNumber, int pageSize, IExecutionControl control);
	/**
	 * 获取周边任务点信息列表。
	 * @param scene 任务场景。
	 * @param geoPoint 地理位置信息。
	 * @param pageNumber 页码。
	 * @param pageSize 页面大小。
	 * @param control 执行控制。
	 * @param extraDatas 额外的数据源。
	 * @return 任务信息列表。
	 */
	ISampleList<ITaskInfo> getGeoTaskInfoList(
			ITaskScene scene, IGeoPoint geoPoint, int pageNumber, int pageSize, IExecutionControl control, 
			List<IExtraData<?>> extraDatas);
	
	/**
     * 获取POI(Point of Interest)信息列表。
     * @param geoPoint 地理位置信息。
     * @param radius 半径。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
     * @return POI信息列表。
     */
	ISampleList<PoiInfo> getPoiInfoList(IGeoPoint geoPoint, int radius,
			int pageNumber, int pageSize, IExecutionControl control);
	
	/**
     * 获取任务信息。
     * @param taskInfoId 任务信息ID。
     * @param control 执行控制。
     * @return 任务信息对象。
     */
	ITaskInfo getTaskInfo(long taskInfoId, IExecutionControl control);
	
	/**
	 * 移除已提交的历史任务。
	 * @param task 待移除的任务对象。
	 */
	void removeTask(ITask<?> task);
	
	/**
     * 获取历史任务列表。
     * @param sortType 排序类型。
     * @param orderType 顺序类型。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
     * @return 任务列表。
     */
	ISampleList<ITask<?>> getHistoryTaskList(int sortType, boolean orderType, int pageNumber, int pageSize,
			IExecutionControl control);
	
	/**
     * 按任务信息获取历史任务列表。
     * @param taskInfoId 任务信息ID。
     * @param sortType 排序类型。
     * @param orderType 顺序类型。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
     * @return 任务列表。
     */
	ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoId, int sortType, boolean orderType, int pageNumber, int pageSize,
			IExecutionControl control);
	
	/**
	 * 获取某一特定场景下的历史任务列表。
	 * @param scenetId 任务场景ID。
	 * @param sortType 排序类型。
     * @param orderType 顺序类型。
     * @param pageNumber 页码。
     * @param pageSize 页面大小。
     * @param control 执行控制。
	 * @return 历史任务列表。
	 */
	ISampleList<ITask<?>> getHistoryTaskListByScene(long scenetId, int sortType, boolean orderType, int pageNumber, int pageSize,
			IExecutionControl control);
	
	/**
     * 获取历史任务。
     * @param taskId 任务ID。
     * @param control 执行控制。
     * @return 指定ID的任务。
     */
	ITask<?> getHistoryTask(long taskId, IExecutionControl control);
	
	/**
     * 应答任务。
     * @param task 待应答的任务对象。
     * @param control 执行控制。
     * @return 任务应答结果。
     */
	ITaskApplyResult applyTask(ITask<?> task, IExecutionControl control);
	
	/**
     * 提交任务。
     * @param task 待提交的任务对象。
     * @param taskServerId 任务服务器端ID。
     * @param control 执行控制。
     * @return 任务提交结果。
	 */
	ITaskSubmitResult submitTask(ITask<?> task, long taskServerId,
			IExecutionControl control);
	
	/**
     * 提交任务，包含了申请、应答两个步骤。
     * @param task 待提交的任务对象。
     * @param control 执行控制。
     * @return 任务提交结果。
     */
	ITaskSubmitResult submitTask(ITask<?> task, IExecutionControl control);

	/**
	 * 获取已保存的任务列表。
	 * @return 已保存的任务列表。
	 */
	List<ITask<?>> getSavedTasks();

	/**
	 * 提交本地保存的任务，该任务提交完成后移除（采用先申请再提交的方式）。
	 * @param task 待提交的任务。
	 * @param control 执行控制。
	 * @return 任务提交结果。
	 */
	ITaskSubmitResult submitSavedTask(ITask<?> task, IExecutionControl control);
	
	/**
	 * 提交本地保存的任务，该任务提交完成后移除。
	 * @param task 待提交的任务。
	 * @param taskServerId 任务服务器端ID。
	 * @param control 执行控制。
	 * @return 任务提交结果。
	 */
	ITaskSubmitResult submitSavedTask(ITask<?> task, long taskServerId,
			IExecutionControl control);
	/**
	 * 保存任务（本地）。
	 * @param task 待保存任务。
	 */
	void saveTask(ITask<?> task);

	/**
	 * 从本地数据库中删除该Task。
	 * @param task 待删除任务。
	 */
	void deleteTaskFromDB(ITask<?> task);

	/**
	 * 审核任务。
	 * @param task 待审核任务。
	 * @param control  执行控制。
	 * @return 任务审核结果。
	 */
	ITaskVerifyResult verifyTask(ITask<?> task, IExecutionControl control);
	
	/**
	 * 应用一个模板任务。
	 * @param poiGuid 待应用的模板任务。
	 * @param control  执行控制。
	 * @return 模板任务。
	 */
	ITemplateTaskResult applyTemplateTask(String poiGuid, IExecutionControl control) ;
	/**
	 * 放弃一个模板任务。
	 * @param poiGuid 待放弃的模板任务。
	 * @param control  执行控制。
	 * @return 模板任务。
	 */
	ITemplateTaskResult abandonTemplateTask(String poiGuid, IExecutionControl control);
	
	/**
	 * 提交一个模板任务。
	 * @param poiInfo 待提交的模板任务。
	 * @param control  执行控制。
	 * @return 模板任务。
	 */
	ITemplateTaskResult submitTemplateTask(PoiInfo poiInfo, IExecutionControl control) ;
	

	/**
	 * 提交Nut测试结果。
	 * @param nutTestResult 待提交的测试结果。
	 * @param control  执行控制。
	 * @return 模板任务。
	 */
	ITemplateTaskResult submitNutTask(NutTestResult nutTestResult, IExecutionControl control) ;
}
