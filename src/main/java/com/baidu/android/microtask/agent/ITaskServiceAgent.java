package com.baidu.android.microtask.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskPoint;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.model.NutTestResult;
import com.baidu.android.microtask.model.PoiInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 任务服务器客户端，用于使用服务器提供的API。
 * 
 * 
 */
public interface ITaskServiceAgent {
    /**
     * 获得服务器上的地锁任务列表（POI地锁列表）
     * 
     * @param location
     * @param radius
     * @param start
     * @param count
     * 
     * @return
     */
    ISampleList<PoiInfo> getPoiInfoList(IGeoPoint location, int radius, int start, int count,
            IExecutionControl executionControl);

    /**
     * 获得指定场景下的任务信息列表
     * 
     * @param taskSceneServerId
     * @param type
     *            任务文本。见CollectionTaskCategory类的定义。
     * @param needCache
     *            是否缓存结果
     * @param start
     * @param count
     * @return
     */
    ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneServerId, String type,
            boolean needCache, int start, int count, IExecutionControl executionControl);
    
    /**
     * 带过滤信息查询指定场景下任务信息列表
     * @param taskSceneServerId
     * @param filterInfo
     * @param type 任务分类信息
     * @param needCache 是否缓存
     * @param start
     * @param count
     * @return
     */
    ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneServerId, Map<String, String> filterInfo,
            String type, boolean needCache, int start, int count, IExecutionControl executionControl);

    /**
     * 上传文件
     * @param files
     * @return
     */
    List<Map.Entry<File, String>> uploadFile(List<File> files, IExecutionControl executionControl);
    
    /**
     * 提交任务
     * 
     * @param task
     * @return
     */
    ITaskSubmitResult submitTask(ITask<?> task, IExecutionControl executionControl);

    /**
     * 验证任务
     * 
     * @param taskInfoServerId 任务信息的服务器Id
     * @param executionControl
     * @return
     */
    ITaskVerifyResult verifyTask(long taskInfoServerId, IExecutionControl executionControl);
    
    /**
     * 获得历史任务信息列表
     * 
     * @param type
     *            任务文本。见CollectionTaskCategory类的定义。
     * @param needCache
     *            是否缓存结果
     * @param start
     * @param count
     * @return
     */
    ISampleList<ITask<?>> getHistoryTaskList(String type, boolean needCache, int start, int count,
            IExecutionControl executionControl);

    /**
     * 申请某一个任务
     * 
     * @param taskInfoServerId
     * @return
     */
    ITaskApplyResult applyTask(long taskInfoServerId, IExecutionControl executionControl);

    /**
     * 提交模板任务
     * 
     * @param poiInfo
     * @return
     */
    ITemplateTaskResult submitTemplateTask(PoiInfo poiInfo, IExecutionControl executionControl);

    /**
     * 提交NUT检测任务
     * 
     * @param nutTestResult
     * @return
     */
    ITemplateTaskResult submitNutTask(NutTestResult nutTestResult,
            IExecutionControl executionControl);
    
    /**
     * 获取指定场景中位置附近的任务的信息
     * @param sceneId 指定的场景id
     * @param location 指定的位置
     * @param start 起始位置
     * @param count 数目
     * @return ISampleList<ITaskInfo>
     */
    ISampleList<ITaskInfo> getGeoTaskInfoList(long sceneId,
            IGeoPoint location, int start, int count, IExecutionControl executionControl);

    /**
     * 获取服务器上的任务所在场景信息
     * @param taskType 任务类型
     * @param needCache 是否缓存
     * @param start 起始位置
     * @param count 数目
     * @return
     */
    ISampleList<ITaskScene> getTaskSceneList(String taskType, boolean needCache,
            int start, int count, IExecutionControl executionControl);
    
    /**
     * 获取历史任务点列表
     * @param executionControl
     * @return
     */
    ISampleList<ITaskPoint> getHistoryTaskPointList(IExecutionControl executionControl);
    
    /**
     * 提交领取模板任务请求
     * @return
     */
    ITemplateTaskResult applyTemplateTask(String category, IExecutionControl executionControl);
    
    /**
     * 提交放弃模板任务请求
     * @return
     */
    ITemplateTaskResult abandonTemplateTask(String category, IExecutionControl executionControl);
    
    /**
     * 服务器上获取该种类型的历史任务
     * @param category 任务种类
     * @param needCache 是否缓存
     * @param start
     * @param count
     * @param executionControl
     * @return
     */
    ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId,
            String category, boolean needCache, int start, int count,
            IExecutionControl executionControl);
    
    /**
     * 获得任务信息列表
     * 
     * @param category
     *            任务文本。见CollectionTaskCategory类的定义。
     * @param needCache
     *            是否缓存结果
     * @param start
     * @param count
     * @return
     */
    ISampleList<ITaskInfo> getTaskInfoList(String category, boolean needCache, int start,
            int count, IExecutionControl executionControl);
    
    /**
     * 服务器上获取指定任务信息下的历史任务
     * @param taskInfoServerId 任务信息的服务器id
     * @param category 任务种类
     * @param needCache 是否缓存
     * @param start
     * @param count
     * @param executionControl
     * @return
     */
    ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoServerId,
            String category, boolean needCache, int start, int count,
            IExecutionControl executionControl);
    
    /**
     * 从服务器上获取相应的任务信息
     * @param taskInfoServerId
     * @param executionControl
     * @return
     */
    ITaskInfo getTaskInfo(long taskInfoServerId,
            IExecutionControl executionControl);

    /**
     * @param  taskInfoServerId 任务服务器id
     * @param executionControl 控制
     * @return 返回服务器上获取的该任务的内容
     */
    ITask<?> getHistoryTask(long taskInfoServerId,
            IExecutionControl executionControl);
}
