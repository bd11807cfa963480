/*
 * Turns a task whose info is a POIVerifyTaskInfo into an entry for the saved-task list, and
 * returns null for anything else.
 */
package com.baidu.addressugc.tasks.poiverify.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfo;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ui.ISavedTaskItem;
import com.baidu.android.microtask.ui.convertor.AbstractSavedTaskItem;
import com.baidu.android.microtask.ui.convertor.ISavedTaskItemWrapper;

public class POIVerifySavedTaskItemWrapper implements ISavedTaskItemWrapper {

	/**
	 * A null task, a null info and any other info type all yield null. The cast below relies on
	 * that check.
	 */
	@Override
	public ISavedTaskItem wrap(ITask<?> task, IParameters env) {
		// Must be "POIVerifyTaskInfo" -> "POIVerifySavedTaskItem"
		if (task != null && task.getInfo() != null && task.getInfo() instanceof POIVerifyTaskInfo)
			return new POIVerifySavedTaskItem((ITask<POIVerifyTaskInfo>) task);

		return null;
	}

	/**
	 * Overrides only the icon. Unlike the history item it sets no view binding, so all other
	 * behaviour comes from AbstractSavedTaskItem.
	 */
	private static class POIVerifySavedTaskItem extends AbstractSavedTaskItem<POIVerifyTaskInfo> {

		/**
		 * A fixed serial version: changing it makes items of this class that were serialized
		 * earlier unreadable.
		 */
		private static final long serialVersionUID = 7544201911659816415L;

		public POIVerifySavedTaskItem(ITask<POIVerifyTaskInfo> task) {
			super(task);
		}

		@Override
		public Drawable getIconDrawable() {
			return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_namecard);
		}

	}

}
