/*
 * Builds a task info list from a template: for data source 1, each extra data entry gets a clone
 * of the template obtained by reflection, and entries holding an IPointInfo fill the clone's name
 * and extra text from it. Any other data source value returns an empty list.
 */
package com.baidu.android.microtask.managers;

import com.baidu.android.collection_common.map.IPointInfo;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.model.IExtraData;
import com.baidu.android.microtask.model.SampleList;

import java.lang.reflect.Method;
import java.util.List;

public class TemplateTaskManager {
	public static final int DATA_SOURCE_BAIDU_MAP_SDK_POI = 1;

	public ISampleList<ITaskInfo> getTaskInfosFromTemplateAndDataSource(
			ITaskInfo templateTaskInfo, int dataSource, List<IExtraData<?>> extraDatas) {
		ISampleList<ITaskInfo> taskInfos = new SampleList<ITaskInfo>(0);
		if (dataSource == DATA_SOURCE_BAIDU_MAP_SDK_POI) {
			for (IExtraData<?> extraData : extraDatas) {
				ITaskInfo taskInfo;
				try {
					// clone must be public to be found; if lookup or invocation fails, the
					// exception is logged and the template object itself is edited and added in
					// place of a copy.
					Method method = templateTaskInfo.getClass().getMethod("clone");
					taskInfo = (ITaskInfo) method.invoke(templateTaskInfo);
				} catch(Exception e) {
					LogHelper.log(e);
					taskInfo = templateTaskInfo;
				}
				
				taskInfo = processTaskInfo(taskInfo, extraData);
				taskInfos.getSampleItems().add(taskInfo);
			}
			taskInfos.setTotalCount(20);
		}
		return taskInfos;
	}
	
	private ITaskInfo processTaskInfo(ITaskInfo taskInfo, IExtraData<?> extraData){
		if(extraData.getData() instanceof IPointInfo){
			IPointInfo poiInfo = (IPointInfo)extraData.getData();
			processPOITaskInfo(taskInfo, poiInfo);
		}
		return taskInfo;
	}
	
	private void processPOITaskInfo(ITaskInfo taskInfo, IPointInfo poiInfo){
		String extra = taskInfo.getExtra();
		// Unlike the LBS template, %X% takes the longitude and %Y% the latitude, and both
		// placeholders match case-sensitively.
		extra = extra.replaceAll("%X%",  String.valueOf(poiInfo.getGeoPoint().getLongitude()));
		extra = extra.replaceAll("%Y%", String.valueOf(poiInfo.getGeoPoint().getLatitude())); 
		// Address and name go through replace, so they are inserted literally.
		extra = extra.replace("%ADDRESS%", poiInfo.getAddress()); 
		extra = extra.replace("%NAME%", poiInfo.getName());
		
		taskInfo.setName(poiInfo.getName());
		taskInfo.setExtra(extra);
	}
}
