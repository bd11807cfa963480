/*
 * Adapts a history task whose info is a POIVerifyTaskInfo into an entry for the history list. wrap
 * checks the info type and returns a private item class that supplies the icon and the view
 * binding name; it returns null for any other task.
 */
package com.baidu.addressugc.tasks.poiverify.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.IDefaultHistoryTaskItem;
import com.baidu.android.microtask.ui.IHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractHistoryTaskItem;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;

public class POIVerifyHistoryTaskItemWrapper implements IHistoryTaskItemWrapper {

	/**
	 * Returns null for a null task, a null info, or info of any other type. The unchecked cast is
	 * sound only because the info type was checked just before it.
	 */
	@Override
	public IHistoryTaskItem wrap(ITask<?> task, IParameters env) {
		// Must be "POIVerifyTaskInfo" -> "POIVerifyHistoryTaskItem"
		if (task != null && task.getInfo() != null && task.getInfo() instanceof POIVerifyTaskInfo)
			return new POIVerifyHistoryTaskItem((ITask<POIVerifyTaskInfo>) task);

		return null;
	}

	/**
	 * Passes the wrapped task through to AbstractHistoryTaskItem and overrides only the icon and
	 * the view binding.
	 */
	private static class POIVerifyHistoryTaskItem extends AbstractHistoryTaskItem<POIVerifyTaskInfo> implements
			IDefaultHistoryTaskItem {

		private static final long serialVersionUID = 1L;

		public POIVerifyHistoryTaskItem(ITask<POIVerifyTaskInfo> task) {
			super(task);
		}

		@Override
		public Drawable getIconDrawable() {
			// Uses the same name-card drawable as the saved-task and open-task items of this task
			// type.
			return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_namecard);

		}

		@Override
		public String getViewBinding() {
			// Use default
			return "DefaultHistoryTask";
		}

	}

}
