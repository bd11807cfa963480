/*
 * Builds the attachment step's input area: a padded, white-backed FlowLayout with one inflated
 * icon-and-caption slot per allowed attachment, placed inside the inherited scroll view and base
 * layout. getView creates the inflater on first use and fills a list of AttachmentViewHolder
 * objects in slot order. That list becomes the tag of the returned layout, so later code can reach
 * each slot's image and text views by index. Only the first slot starts visible.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.AttachmentViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class StepTaskAttachmentViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		// Without a step description or a context there is nothing to build, so the caller gets
		// null instead of a view.
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		FlowLayout tmpLayout = new FlowLayout(mContext);
		tmpLayout.setPadding(
				getPxValue(5),
				getPxValue(5),
				getPxValue(5),
				getPxValue(5));
		tmpLayout.setBackgroundResource(R.drawable.v3_btn_white);

		List<AttachmentViewHolder> viewHolderList = new ArrayList<AttachmentViewHolder>();

		int maxViewCount = getMaxViewCount();
		int viewNum = getMaxViewCount();

		for (int i = 0; i < maxViewCount; i++) {
			// Inflating with a null root drops the root layout params from the XML, which is why
			// explicit params are built for each slot below.
			LinearLayout attachmentImageLayout = (LinearLayout) mInflater
					.inflate(R.layout.v3_widget_attachment_image_btn, null);

			AttachmentViewHolder attachmentViewHolder = new AttachmentViewHolder();
			ImageView attachmentImageView = (ImageView) attachmentImageLayout
					.findViewById(R.id.iv_attachment_btn);
			// File type 0 picks the image icon; every other value shows the generic attachment
			// icon.
			if (this.mStepTaskView.getFileType() == 0) {
				attachmentImageView.setImageResource(R.drawable.v3_i_attach_img);
			} else {
				attachmentImageView
						.setImageResource(R.drawable.v3_i_attach_other);
			}
			LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(
					getPxValue(60),
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Slots after the first are INVISIBLE rather than GONE, so they keep their place in
			// the flow. The first slot gets a left margin of 25 and the rest get 15, each passed
			// through getPxValue.
			if (i != 0) {
				attachmentImageView.setVisibility(View.INVISIBLE);
				viewLp.setMargins(getPxValue(15), 0,
								0, 0);
			} else {
				viewLp.setMargins(
						getPxValue(25), 0, 0,
						0);
			}

			TextView attachmentTextView = (TextView) attachmentImageLayout
					.findViewById(R.id.tv_attachment_btn);
			attachmentTextView.setText("");
			attachmentViewHolder.setImageView(attachmentImageView);
			attachmentViewHolder.setTextView(attachmentTextView);
			viewHolderList.add(attachmentViewHolder);
			tmpLayout.addView(attachmentImageLayout);
			attachmentImageLayout.setLayoutParams(viewLp);
		}
		LinearLayout.LayoutParams flowLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		flowLp.setMargins(0,
				getPxValue(10), 0, 0);
		tmpLayout.setLayoutParams(flowLp);
		// Ten or more slots give the scroll area a height of 150 and fewer give 75; for example,
		// 12 slots give 150 and 3 give 75.
		if (viewNum >= 10) {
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

		// The holders are stored in the same order as the slots were added.
		basicLayout.setTag(viewHolderList);
		return basicLayout;
	}

}
