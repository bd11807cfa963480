/*
 * Feeds the history of grabbed sample tasks into the shared task-point map controller. It fetches
 * the data once from the task manager and caches it, ignoring the offset and point it is given. It
 * pans the map to the first task only the first time any tasks are shown.
 */
package com.baidu.addressugc.ui;

import android.widget.TextView;

import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITaskPoint;

import java.util.List;

public class SampleHistoryTaskPointController extends AbstractSampleTaskPointController {
	private ISampleList<ITaskPoint> _cachedData = null;
	private boolean _alreadyMoved = false;
	public SampleHistoryTaskPointController(final TextView tvTaskMapInfo, final  IMapView mapMain, final int pageSize) {

		super(tvTaskMapInfo, mapMain, pageSize);
	}

	@Override
	protected ISampleList<ITaskPoint> retrieveData(final int offset,
			final IGeoPoint point) {
		// The result is fetched once and reused for every later page or point, so a refresh
		// returns the same cached list.
		if (_cachedData == null) {
			_cachedData = Facade.getInstance().getTaskManager().getHistorySampleTasks(null);
		}
		return _cachedData;
	}

	@Override
	protected void displayTasks(final List<ITaskPoint> tsList) {
		// Guarded by _alreadyMoved so that later redraws do not move the map again after the user
		// has panned it.
		if (tsList != null && tsList.size() > 0 && !_alreadyMoved) {
			_mapWrapper.animateTo(tsList.get(0).getPoint());
			_alreadyMoved = true;
		}
		super.displayTasks(tsList);
	}

	@Override
	protected String generateTaskMapInfo(final int count, final int dist) {
		if (count == 0) {
			return "您还没有抢到任务，加油！";
		} else {
			return "您已经抢到了" + String.valueOf(count) + "个任务";
		}
	}
}
