/*
 * Returns a fixed app-download layout inflated from resources. No field of the step description is
 * read, but getView still returns null when the description or the context is missing.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;

public class StepTaskDownloadViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		LinearLayout tmplay = (LinearLayout) mInflater.inflate(
				R.layout.v3_widget_app_download, null);

		return tmplay;
	}
}
