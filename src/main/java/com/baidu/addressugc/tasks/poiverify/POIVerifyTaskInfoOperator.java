/*
 * Connects POIVerifyTaskInfo to the task database. createTaskInfo always returns a new, empty
 * task. The detail content is written as JSON by GeoTaskDetailInfoJSONConvertor and read back by a
 * new instance of the same convertor, so the read side and the write side share one format.
 */
package com.baidu.addressugc.tasks.poiverify;

import com.baidu.android.collection_common.model.serialize.JSONDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONSerializer;
import com.baidu.android.microtask.db.AbstractTaskInfoOperator;
import com.baidu.android.microtask.db.IHaveGeoTaskDetailInfo;
import com.baidu.android.microtask.json.GeoTaskDetailInfoJSONConvertor;

/**
 * POI验证任务信息Operator，用于处理任务信息的序列化与反序列化。 重写内建的createTaskInfo方法用于创建任务数据，
 * 重写内建的parseDetailContent用于反序列化任务详情，
 * 重写内建的generateDetailContent方法用于序列化任务数据。
 * 对于以上操作，需要指定任务的实现类以及任务详情类型(如下面实现中所示，分别为
 * POIVerifyTaskInfo，和 IHaveGeoTaskDetailInfo。
 */
public class POIVerifyTaskInfoOperator extends
        AbstractTaskInfoOperator<POIVerifyTaskInfo, IHaveGeoTaskDetailInfo> {

    /**
     * Both parameters are ignored, so any version number or stored detail produces the same empty
     * instance.
     */
    @Override
    protected POIVerifyTaskInfo createTaskInfo(int currentVersion,
            IHaveGeoTaskDetailInfo cellTaskDetailInfo) {
        // 这里获取到的detail，是上一次写入BLOB字段时所使用的TaskDetailInfo派生类型，如果存在版本变更，则本方法被调用的时候，
        // 需要有对应转换为新的detail类型的逻辑
        // 这里展示的是POIVerifyTaskInfo使用最新的TaskDetailInfo类型，所以不需要做变换，直接返回一个新的POIVerifyTaskInfo实例即可
        return new POIVerifyTaskInfo();
    }

    @Override
    protected IHaveGeoTaskDetailInfo parseDetailContent(String jsonDetailContent) {
    	// 使用GeoTaskDetailInfoJSONConvertor作为JSON转换器
        return new JSONDeserializer<IHaveGeoTaskDetailInfo>(
                new GeoTaskDetailInfoJSONConvertor()).deserialize(jsonDetailContent);
    }

    @Override
    protected String generateDetailContent(POIVerifyTaskInfo taskInfo) {
        // The task is written only through its IHaveGeoTaskDetailInfo view, so only what this
        // convertor serializes is kept. parseDetailContent must keep using the same convertor to
        // read it back.
        return new JSONSerializer<IHaveGeoTaskDetailInfo>(new GeoTaskDetailInfoJSONConvertor())
                .serialize(taskInfo);
    }
}
