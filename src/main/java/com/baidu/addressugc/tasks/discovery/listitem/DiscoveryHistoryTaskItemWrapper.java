/*
 * Turns a finished task into a history list item, but only when the task's info is a
 * DiscoveryTaskInfo. A null task, null info or any other info type gives null. The nested item
 * reuses the abstract history item and adds the discovery icon and the "DefaultHistoryTask" view
 * binding.
 */
package com.baidu.addressugc.tasks.discovery.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IDefaultHistoryTaskItem;
import com.baidu.android.microtask.ui.IHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;

public class DiscoveryHistoryTaskItemWrapper implements IHistoryTaskItemWrapper{

	@Override
	public IHistoryTaskItem wrap(ITask<?> task, IParameters inputData) {
		if(task != null && task.getInfo() != null && task.getInfo() instanceof DiscoveryTaskInfo){
			// The raw ITask cast is needed because ITask<?> cannot be cast straight to
			// ITask<DiscoveryTaskInfo>. The instanceof check above is what ensures the info really
			// has that type.
			return new DiscoveryHistoryTaskItem((ITask) task);
		}
		return null;
	}

	/**
	 * Kept private and static, so instances are created only through wrap and hold no reference to
	 * the wrapper.
	 */
	private static class DiscoveryHistoryTaskItem extends AbstractHistoryTaskItem<DiscoveryTaskInfo> implements IDefaultHistoryTaskItem{

		private static final long serialVersionUID = 1L;

		public DiscoveryHistoryTaskItem(ITask<DiscoveryTaskInfo> task) {
			super(task);
		}

		@Override
		public Drawable getIconDrawable() {
			// The icon is looked up through the shared resource manager on each call rather than
			// cached in the item.
			return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_discovery);
		}

		@Override
		public String getViewBinding() {
			return "DefaultHistoryTask";
		}
	}

}
