/*
 * Supplies an invisible, empty TextView as a hidden step's view, so the step still has a view that
 * takes up its space without showing anything. A null result comes only from a missing context.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.View;
import android.widget.TextView;

public class StepTaskHiddenViewBuilder extends AbstractStepTaskViewBuilder {
	@Override
	public View getView(int stepIndex) {
		if (null == mContext) {
			return null;
		}
		View dummyView = new TextView(mContext);
		dummyView.setVisibility(View.INVISIBLE);
		return dummyView;
	}
}
