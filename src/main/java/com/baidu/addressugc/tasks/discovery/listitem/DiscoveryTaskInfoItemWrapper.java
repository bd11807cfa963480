/*
 * Wraps a DiscoveryTaskInfo in the shared generic task-info list item. Anything else, including
 * null, yields null.
 */
package com.baidu.addressugc.tasks.discovery.listitem;

import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

public class DiscoveryTaskInfoItemWrapper implements ITaskInfoItemWrapper {

	@Override
	public ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters inputData) {
		if(taskInfo != null && taskInfo instanceof DiscoveryTaskInfo){
			// The tag is DiscoveryTaskInfo's fully qualified class name, not the runtime class of
			// taskInfo. A subclass instance therefore gets the same tag.
			return new CommonTaskInfoItem<DiscoveryTaskInfo>((DiscoveryTaskInfo) taskInfo, DiscoveryTaskInfo.class.getName());
		}
		return null;
	}
}
