/*
 * Builds a single-choice step as a CustomizedRadioGroup, taking its choices from plain option
 * strings or, when there are none, from options that carry attributes. The subtype "vertical"
 * stacks the choices; any other value lines them up horizontally from the left. Attribute options
 * come from inflated rows, each holding a radio button and a text field, preceded by a title row
 * when the step has a title. Each radio button gets an id derived from the step index and the
 * option's position.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.Option;
import com.baidu.addressugc.ui.customized.CustomizedRadioGroup;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;

public class StepTaskChoiceViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		CustomizedRadioGroup rg = new CustomizedRadioGroup(
				mContext);
		// TextUtils.equals accepts a null subtype, which then counts as horizontal.
		if (TextUtils.equals("vertical", mStepTaskView.getSubType())) {
			rg.setOrientation(LinearLayout.VERTICAL);
		} else {
			rg.setOrientation(LinearLayout.HORIZONTAL);
			rg.setGravity(Gravity.LEFT);
		}

		// Plain options take priority, and the attribute list is read only when the plain list is
		// empty. If both lists are empty, the group is returned with no children.
		if (mStepTaskView.getOptions().size() > 0) {
			int i = 0;
			for (String option : mStepTaskView.getOptions()) {
				RadioButton radioButton = new RadioButton(mContext);
				// The id is stepIndex * 10 + position, so step 3's third option gets 32. Ids stay
				// distinct between steps only while a step has at most ten options.
				radioButton.setId(stepIndex * 10 + i);
				radioButton.setText(Html.fromHtml(option));

				rg.addView(radioButton);
				i++;
			}
		} else if (mStepTaskView.getOptionsWithAttributes().size() > 0) {
			// When the title row is present it is added before any option, so it is the group's
			// first child.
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
				rg.addView(titleLayout);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
			int i = 0;
			for (Option option : mStepTaskView.getOptionsWithAttributes()) {
				LinearLayout tmpOption = null;
				LinearLayout.LayoutParams lp = null;
				if (TextUtils.equals("vertical", mStepTaskView.getSubType())) {
					tmpOption = (LinearLayout) mInflater.inflate(
							R.layout.v3_widget_radiobutton, null);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				} else {
					tmpOption = (LinearLayout) mInflater.inflate(
							R.layout.v3_widget_radiobutton_horizontal, null);
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				tmpOption.setLayoutParams(lp);

				RadioButton radioButton = (RadioButton) tmpOption
						.findViewById(R.id.rb_choice);
				EditText enterText = ((EditText) tmpOption
						.findViewById(R.id.et_choice));
				// The free-text field is shown only for options that gather more input; otherwise
				// it keeps the visibility set in its layout.
				if (option.hasGatherMore()) {
					enterText.setVisibility(View.VISIBLE);
				}
				// Attribute options use the same stepIndex * 10 + position numbering as plain
				// options, so the ids do not depend on which list was used.
				radioButton.setId(stepIndex * 10 + i);

				radioButton.setText(Html.fromHtml(option.getName()));

				rg.addView(tmpOption);
				i++;
			}
		}

		// The group fills the parent's width, and adjustLayoutParams from the parent builder is
		// applied to its params.
		rg.setLayoutParams(adjustLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
		return rg;
	}
}
