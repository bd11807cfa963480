/*
 * Builds a free-text remark input from an inflated layout, titling it with the step description
 * and using the step hint as the input's placeholder text.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;

public class StepTaskRemarkViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		LinearLayout remarkInputLayout = (LinearLayout) mInflater.inflate(
				R.layout.v3_widget_remark_input, null);

		TextView remarkTitle = (TextView) remarkInputLayout
				.findViewById(R.id.tv_remark_title);
		// A null or empty description hides the title instead of leaving a blank line above the
		// input.
		if (this.mStepTaskView.getDescription() != null
				&& !this.mStepTaskView.getDescription().equals("")) {
			remarkTitle.setText(this.mStepTaskView.getDescription());
		} else {
			remarkTitle.setVisibility(View.GONE);
		}
		EditText editText = (EditText) remarkInputLayout
				.findViewById(R.id.et_remark);
		editText.setHint(this.mStepTaskView.getHint());
		// The input fills the parent's width and wraps its height, with adjustLayoutParams from
		// the parent builder applied.
		remarkInputLayout.setLayoutParams(adjustLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
		return remarkInputLayout;
	}
}
