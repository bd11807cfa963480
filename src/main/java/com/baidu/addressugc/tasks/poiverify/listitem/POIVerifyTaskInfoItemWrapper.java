/*
 * Turns a POIVerifyTaskInfo into an entry for the open-task list, along with its distance from the
 * position carried in env. wrap does the type check and the distance calculation, then hands both
 * to a private CommonGeoTaskInfoItem subclass. That subclass adds the icon, the default view
 * binding, and the task description as secondary text.
 */
package com.baidu.addressugc.tasks.poiverify.listitem;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfo;
import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.GeoUtils;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ui.IDefaultTaskInfoItem;
import com.baidu.android.microtask.ui.ITaskInfoItem;
import com.baidu.android.microtask.ui.convertor.CommonGeoTaskInfoItem;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;

public class POIVerifyTaskInfoItemWrapper implements ITaskInfoItemWrapper {

	/**
	 * Returns null for null input or for any info that is not a POIVerifyTaskInfo; env is not read
	 * in that case.
	 */
	@Override
	public ITaskInfoItem wrap(ITaskInfo taskInfo, IParameters env) {
		// Must be "POIVerifyTaskInfo" -> "POIVerifyTaskItem"
		if (taskInfo != null && taskInfo instanceof POIVerifyTaskInfo) {
			// Distance from the current position ("y"/"x" in E6, as TaskListActivity passes it) to
			// the task point. It stays 0 when env is null, so the item is still built without
			// location context.
			int distance = 0;
			if(env != null) {
				// The cast truncates the distance to an int. A missing "y" or "x" key reads as 0,
				// so a partial env still produces a point instead of failing.
				distance = (int) GeoUtils.getGeoDistance(((POIVerifyTaskInfo) taskInfo).getPoint(),
						new CommonGeoPoint(env.getInt("y", 0), env.getInt("x", 0)));
			}
			return new POIVerifyTaskItem((POIVerifyTaskInfo) taskInfo, distance);
		}

		return null;
	}

	private static class POIVerifyTaskItem extends CommonGeoTaskInfoItem<POIVerifyTaskInfo> implements
			IDefaultTaskInfoItem {

		private static final long serialVersionUID = 1L;

		public POIVerifyTaskItem(POIVerifyTaskInfo task, int distance) {
			super(task, POIVerifyTaskInfo.class.getName(), distance);
		}

		@Override
		public Drawable getIconDrawable() {
			return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_namecard);

		}

		@Override
		public String getViewBinding() {
			// Use default
			return "DefaultTaskInfo";
		}

		@Override
		public String getSecondaryInfo() {
			// The secondary line of the entry is the description of the wrapped info, shown as it
			// stands.
			return getWrappedData().getDescription();
		}

	}

}
