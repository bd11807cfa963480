/*
 * Builds the photo or video step's input area: a FlowLayout of 60 by 60 image slots, one per
 * allowed item, placed inside the inherited scroll view and base layout. Each slot's ImageView
 * goes into a MediaViewHolder. The holder list, in slot order, becomes the tag of the returned
 * layout, so callers can find each slot by index.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class StepTaskMediaViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		List<MediaViewHolder> mediaViewHolderList = new ArrayList<MediaViewHolder>();
		FlowLayout tmpLayout = new FlowLayout(mContext);
		tmpLayout.setPadding(
				getPxValue(5),
				getPxValue(5),
				getPxValue(5),
				getPxValue(5));
		tmpLayout.setBackgroundResource(R.drawable.v3_btn_white);

		int maxViewCount = getMaxViewCount();

		for (int i = 0; i < maxViewCount; i++) {
			ImageView addMediaImage = new ImageView(mContext);
			MediaViewHolder mediaViewHolder = new MediaViewHolder();
			// The category "VideoUrlList" gives every slot the video icon; any other category,
			// including null, gives the add-image icon.
			if (TextUtils.equals(this.mStepTaskView.getCategory(),
					"VideoUrlList")) {
				addMediaImage.setImageResource(R.drawable.v3_i_take_video);
			} else {
				addMediaImage.setImageResource(R.drawable.v3_btn_add_image);
			}
			// CENTER_CROP fills the square slot, cropping the drawable instead of leaving empty
			// bands.
			addMediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					getPxValue(60),
					getPxValue(60));
			// Only slot 0 starts visible and flush left. Later slots are INVISIBLE with a left
			// margin of 15, so they already hold their positions in the flow.
			if (i != 0) {
				lp.setMargins(getPxValue(15), 0, 0,
						0);
				addMediaImage.setVisibility(View.INVISIBLE);
			}

			addMediaImage.setLayoutParams(lp);
			mediaViewHolder.setButtonView(addMediaImage);

			mediaViewHolderList.add(mediaViewHolder);
			tmpLayout.addView(addMediaImage);
		}
		LinearLayout.LayoutParams flowLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		flowLp.setMargins(0,
				getPxValue(10), 0, 0);
		tmpLayout.setLayoutParams(flowLp);
		// Ten or more slots make the scroll area 150 high and fewer make it 75; for example, 10
		// gives 150 and 9 gives 75.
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
		basicLayout.setTag(mediaViewHolderList);

		return basicLayout;
	}

}
