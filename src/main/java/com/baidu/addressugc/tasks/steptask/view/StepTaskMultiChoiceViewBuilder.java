/*
 * Builds a multiple-choice step as a LinearLayout of inflated checkbox rows, one per option that
 * carries attributes, headed by a title row when the step has a title. The subtype "vertical"
 * stacks rows at full width; any other value lays them out horizontally from the left at their own
 * width. Rows whose option gathers more input also show a text field. Plain option strings are not
 * read, so a step without attribute options yields an empty group.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.Option;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;

public class StepTaskMultiChoiceViewBuilder extends AbstractStepTaskViewBuilder {
	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		LinearLayout groupLayout = new LinearLayout(
				mContext);
		if (TextUtils.equals("vertical", mStepTaskView.getSubType())) {
			groupLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			groupLayout.setOrientation(LinearLayout.HORIZONTAL);
			groupLayout.setGravity(Gravity.LEFT);
		}
		if (mStepTaskView.getOptionsWithAttributes().size() > 0) {
			// When the title row is present it is added before all option rows, so it is the first
			// child.
			LinearLayout titleLayout = (LinearLayout) mInflater.inflate(
					R.layout.v3_widget_radiobutton_title, null);
			if (mStepTaskView.getTitle() != null) {
				((TextView) titleLayout.findViewById(R.id.tv_title))
						.setText(Html.fromHtml(mStepTaskView.getTitle()
								.getName()));
				// An icon is loaded only when the icon URL still has text after trimming.
				if (!TextUtils.isEmpty(mStepTaskView.getTitle().getIconUrl()
						.trim())) {
					((NetworkedCacheableImageView) titleLayout
							.findViewById(R.id.iv_title)).loadImage(
							mStepTaskView.getTitle().getIconUrl(), false, null);
				}
				titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				groupLayout.addView(titleLayout);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
			for (Option option : mStepTaskView.getOptionsWithAttributes()) {
				LinearLayout tmpOption = (LinearLayout) mInflater.inflate(
						R.layout.v3_widget_checkbox, null);
				// Row width follows the orientation: full width when the rows are stacked, content
				// width when they sit side by side.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TextUtils.equals("vertical", mStepTaskView.getSubType())
						? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tmpOption.setLayoutParams(lp);

				// Unlike the single-choice builder, no ids are assigned to the checkboxes here.
				CheckBox checkBox = (CheckBox) tmpOption
						.findViewById(R.id.cb_choice);
				EditText enterText = ((EditText) tmpOption
						.findViewById(R.id.et_choice));
				if (option.hasGatherMore()) {
					enterText.setVisibility(View.VISIBLE);
				}
				checkBox.setText(Html.fromHtml(option.getName()));
				groupLayout.addView(tmpOption);
			}
		}
		// The group fills the parent's width, and adjustLayoutParams from the parent builder is
		// applied to its params.
		groupLayout.setLayoutParams(adjustLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
		return groupLayout;
	}
}
