/*
 * Turns a saved, unfinished task into a list item for the pending-task list, but only if its info
 * is a DiscoveryTaskInfo. For null or other inputs wrap returns null. The item adds only the
 * discovery icon to the shared saved-item behaviour.
 */
package com.baidu.addressugc.tasks.discovery.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.ISavedTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractSavedTaskItem;
import com.baidu.android.microtask.ui.convertor.ISavedTaskItemWrapper;

/**
 * 发现地图的未完成任务列表项包装类
 */
public class DiscoverySavedTaskItemWrapper implements ISavedTaskItemWrapper {

	private static class DiscoverySavedTaskItem extends AbstractSavedTaskItem<DiscoveryTaskInfo> {

		/**
		 * A fixed serialVersionUID stops Java from deriving one from the class shape. Editing this
		 * class therefore does not by itself break reading items serialized earlier.
		 */
		private static final long serialVersionUID = 7564736659007218856L;

		public DiscoverySavedTaskItem(ITask<DiscoveryTaskInfo> task) {
			super(task);
		}

		@Override
		public Drawable getIconDrawable() {
			return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_discovery);
		}
	}

	@Override
	public ISavedTaskItem wrap(ITask<?> taskObject, IParameters inputData) {
		if(taskObject != null && taskObject.getInfo() != null && taskObject.getInfo() instanceof DiscoveryTaskInfo){
			// The raw cast works around the generic type. The instanceof test on the info is the
			// actual type guarantee.
			return new DiscoverySavedTaskItem((ITask) taskObject);
		}
		return null;
	}


}
