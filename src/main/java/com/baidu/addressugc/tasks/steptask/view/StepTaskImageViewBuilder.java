/*
 * Shows a step's thumbnail in a NetworkedCacheableImageView, with its width and height taken from
 * the step description and passed through getPxValue. The view is centred horizontally, and the
 * parent builder's adjustLayoutParams is applied before the image is loaded from the thumbnail
 * URL.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;

public class StepTaskImageViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		NetworkedCacheableImageView workingView = new NetworkedCacheableImageView(
				mContext, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				getPxValue(mStepTaskView.getWidth()),
				getPxValue(mStepTaskView.getHeight()));
		// This gravity sits in LinearLayout params, so the centring applies only when the parent
		// is a LinearLayout.
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		workingView.setLayoutParams(adjustLayoutParams(lp));
		workingView.loadImage(mStepTaskView.getThumbnailUrl(), false, null);

		return workingView;
	}
}
