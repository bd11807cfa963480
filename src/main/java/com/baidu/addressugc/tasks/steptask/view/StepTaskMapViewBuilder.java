/*
 * Creates the map step's view: a map wrapper that fills the parent's width, with a height taken
 * from the step description through getPxValue. The wrapper is handed to the application's map
 * manager through bind before it is returned.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.sdkwrappers.map.MapViewWrapperWithCustomizedOverlay;

public class StepTaskMapViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		MapViewWrapperWithCustomizedOverlay tmpMapView = null;

		// The context's string form is logged each time a map view is built.
		LogHelper.log(this, "activity is : " + mContext.toString());
		tmpMapView = new MapViewWrapperWithCustomizedOverlay(
				mContext);
		// adjustLayoutParams from the parent builder is applied to the width and height params
		// before they are set.
		tmpMapView.setLayoutParams(adjustLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getPxValue(mStepTaskView.getHeight()))));

		// 需要绑定mapview
		SysFacade.getMapManager().bind(tmpMapView);

		return tmpMapView;
	}
}
