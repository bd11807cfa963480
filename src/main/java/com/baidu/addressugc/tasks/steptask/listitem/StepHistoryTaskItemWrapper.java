/*
 * Adapts tasks whose info is a StepTaskInfo for the history task list. wrap returns a
 * StepHistoryTaskItem for a matching task and null for anything else. The item uses the fixed
 * "DefaultHistoryTask" view binding and takes its icon from the shared resource manager.
 */
package com.baidu.addressugc.tasks.steptask.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IDefaultHistoryTaskItem;
import com.baidu.android.microtask.ui.IHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;

/**
 * 在历史任务列表中对该类型任务的展示进行封装
 * 
 */
public class StepHistoryTaskItemWrapper implements IHistoryTaskItemWrapper {

	@Override
	public IHistoryTaskItem wrap(ITask<?> item, IParameters extra) {
		// A null task, a task without info, or info of another type all yield null.
		if (item != null && item.getInfo() != null
				&& item.getInfo() instanceof StepTaskInfo)
			return new StepHistoryTaskItem((ITask) item);
		return null;
	}

	private static class StepHistoryTaskItem extends
			AbstractHistoryTaskItem<StepTaskInfo> implements
			IDefaultHistoryTaskItem {
		private static final long serialVersionUID = 1L;

		public StepHistoryTaskItem(ITask<StepTaskInfo> item) {
			super(item);
		}

		@Override
		public String getViewBinding() {
			// This fixed key is the item's view binding; changing it changes which view shows step
			// tasks in history.
			return "DefaultHistoryTask";
		}

		@Override
		public Drawable getIconDrawable() {
			// The icon is loaded through the resource manager on each call rather than stored in
			// the item.
			return SysFacade.getResourceManager().getDrawable(
					R.drawable.v2_i_discovery);
		}

	}
}
