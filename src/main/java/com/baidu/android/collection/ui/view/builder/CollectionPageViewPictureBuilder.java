/*
 * Builds the view for a picture-upload question: the basic layout receives the question number,
 * the description, a tip giving the required picture count, and a flow layout of image slots. The
 * number of slots comes from getMaxViewCount. The slot holders are stored as the basic layout's
 * tag, where later code can fetch them to attach pictures.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectionPageViewPictureBuilder extends
		AbstractCollectionPageViewBuilder
{

	/**
	 * Gives a single count when the minimum equals the maximum, e.g. min 3 and max 3 give 3, and a
	 * range otherwise, e.g. min 1 and max 5 give 1-5.
	 */
	private String getTips()
	{
		int min = getQue().getNumMin();
		int max = getQue().getNumMax();
		if (min == max)
		{
			return "要求：图片数量" + String.valueOf(min) + "个";
		} else
		{
			return "要求：图片数量" + String.valueOf(min) + "-" + String.valueOf(max) + "个";
		}
	}

	private LinearLayout getQueTips()
	{
		LinearLayout queTipsLayout = null;
		if (mContext != null)
		{
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(mContext);
			}
			queTipsLayout = (LinearLayout) mInflater.inflate(
					R.layout.collection_widget_question_tips, null);
			((TextView) queTipsLayout.findViewById(R.id.tv_question_tips))
					.setText(getTips());
		}
		return queTipsLayout;
	}

	@Override
	public View getView(int pos)
	{
		if (mQue == null || mContext == null)
		{
			return null;
		}
		if (mInflater == null)
		{
			mInflater = LayoutInflater.from(mContext);
		}
		LinearLayout queOrderNum = getQueOrderNum();
		basicLayout.addView(queOrderNum);
		List<MediaViewHolder> mediaViews = new ArrayList<MediaViewHolder>();

		FlowLayout imageFlowLayout = new FlowLayout(mContext);
		imageFlowLayout.setPadding(getPxValue(5), getPxValue(5),
				getPxValue(5), getPxValue(5));
		imageFlowLayout.setBackgroundResource(R.drawable.v3_btn_white);
		
		//图片个数由题目的“最大值”决定，每5个一组
		int maxViewCount = getMaxViewCount();
		for (int i = 0; i < maxViewCount; i++)
		{
			ImageView imageView = new ImageView(mContext);
			MediaViewHolder holder = new MediaViewHolder();
			imageView.setImageResource(R.drawable.collection_btn_attach_img);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPxValue(80),
					getPxValue(80));
			// Only the first slot starts visible; the rest are hidden and carry a left margin of
			// 15 so they sit apart once shown.
			if (i != 0)
			{
				params.setMargins(getPxValue(15), 0, 0, 0);
				imageView.setVisibility(View.GONE);
			}
			imageView.setLayoutParams(params);
			holder.setButtonView(imageView);
			mediaViews.add(holder);
			imageFlowLayout.addView(imageView);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, getPxValue(10), 0, 0);
		imageFlowLayout.setLayoutParams(params);
		WebView queDescription = getQueDescription();
		basicLayout.addView(queDescription);
		basicLayout.addView(getQueTips());
		basicLayout.addView(imageFlowLayout);
		basicLayout.setTag(mediaViews);
		return basicLayout;
	}

	/**
	 * Rounds the maximum up to a multiple of five: a maximum of 7 gives (6/5)*5+5 = 10, 5 gives 5
	 * and 1 gives 5; since integer division truncates toward zero, a maximum of 0 also gives 5.
	 */
	protected int getMaxViewCount() {
		return ((mQue.getNumMax() - 1) / 5) * 5 + 5;
	}

}
