/*
 * Builds the audio step's input area: a FlowLayout of square buttons with the audio background,
 * one per allowed recording, inside the inherited scroll view and base layout. Each button is
 * wrapped in a MediaViewHolder, and the holder list, in slot order, becomes the tag of the
 * returned layout.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class StepTaskAudioViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		FlowLayout tmpLayout = new FlowLayout(mContext);
		tmpLayout.setPadding(
				getPxValue(10),
				getPxValue(5),
				getPxValue(10),
				getPxValue(5));
		tmpLayout.setBackgroundResource(R.drawable.v3_btn_white);
		List<MediaViewHolder> viewHolderList = new ArrayList<MediaViewHolder>();
		int maxViewCount = getMaxViewCount();
		// Every slot is a 60 by 60 button. Only index 0 is visible and has no left margin; later
		// slots are INVISIBLE with a left margin of 15, so they still reserve their space in the
		// flow.
		for (int i = 0; i < maxViewCount; i++) {
			Button addMediaImage = new Button(mContext);
			addMediaImage.setBackgroundResource(R.drawable.v3_i_take_audio);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					getPxValue(60),
					getPxValue(60));
			MediaViewHolder viewHolder = new MediaViewHolder();
			if (i != 0) {
				lp.setMargins(getPxValue(15), 0, 0,
						0);
				addMediaImage.setVisibility(View.INVISIBLE);
			}
			addMediaImage.setLayoutParams(lp);
			viewHolder.setButtonView(addMediaImage);
			viewHolderList.add(viewHolder);
			tmpLayout.addView(addMediaImage);
		}
		LinearLayout.LayoutParams flowLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		flowLp.setMargins(0,
				getPxValue(10), 0, 0);
		tmpLayout.setLayoutParams(flowLp);
		// The scroll area is 150 high when ten or more slots exist and 75 otherwise, so 10 slots
		// give 150 and 9 give 75.
		if (maxViewCount >= 10) {
			mScrollView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							getPxValue(150)));
		} else {
			mScrollView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							getPxValue(75)));
		}

		mScrollView.addView(tmpLayout);
		basicLayout.addView(mScrollView);

		// Callers read the button holders back from this tag by slot index.
		basicLayout.setTag(viewHolderList);

		return basicLayout;
	}
}
