/*
 * Builds a step's hint view in one of three forms, chosen by the step category. "sub_title" splits
 * the hint on semicolons into a main line and an optional second line. "single_title" shows the
 * whole hint in one text view. Any other category renders the hint as HTML in a WebView. Both text
 * forms read the hint through Html.fromHtml.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;

public class StepTaskLabelViewBuilder extends AbstractStepTaskViewBuilder {

	@Override
	public View getView(int stepIndex) {
		if (null == mStepTaskView || null == mContext) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}

		View tmpView = null;
		if (TextUtils.equals(this.mStepTaskView.getCategory(), "sub_title")) {
			tmpView = (LinearLayout) mInflater.inflate(
					R.layout.v3_widget_subtitle, null);

			TextView main_title = (TextView) tmpView
					.findViewById(R.id.tv_subtitle_part1);
			TextView second_title = (TextView) tmpView
					.findViewById(R.id.tv_subtitle_part2);
			// The hint "Road;Side street" gives two parts: the main title and the second line. An
			// empty hint yields an empty array from TextUtils.split, so neither text view is
			// filled in.
			String[] hintParts = TextUtils.split(getStepTaskView().getHint(), ";");
			if (hintParts.length > 0) {
				main_title.setText(Html.fromHtml(hintParts[0]));
				// 设置单个TextView为可选文字
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// setTextIsSelectable exists only from API level 11, which is why the call
					// sits behind the SDK check.
					main_title.setTextIsSelectable(true);
				}
				// The second line is hidden when it is missing or empty, as with "Title" or
				// "Title;".
				if (hintParts.length > 1
						&& !TextUtils.isEmpty(hintParts[1])) {
					second_title.setText(Html.fromHtml(hintParts[1]));
				} else {
					second_title.setVisibility(View.GONE);
				}
			}
		} else if (TextUtils.equals(this.mStepTaskView.getCategory(),
				"single_title")) {
			tmpView = (LinearLayout) mInflater.inflate(
					R.layout.v3_widget_single_subtitle, null);

			TextView single_title = (TextView) tmpView
					.findViewById(R.id.tv_single_subtitle);
			// A null hint hides the whole single-title layout rather than showing an empty line.
			if (this.mStepTaskView.getHint() != null) {
				single_title.setText(Html.fromHtml(this.mStepTaskView.getHint()));
				// 设置单个TextView为可选文字
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					single_title.setTextIsSelectable(true);
				}
			} else {
				tmpView.setVisibility(View.GONE);
			}
		} else {
			// Every category other than the two title forms ends up here, including a null
			// category.
			WebView textHintView = new WebView(mContext);
			ViewGroup.LayoutParams lp_hint = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textHintView.setLayoutParams(lp_hint);
			textHintView.setPadding(
					getPxValue(0),
					getPxValue(5),
					getPxValue(0),
					getPxValue(5));
			textHintView.getSettings().setDefaultTextEncodingName("UTF-8");
			// The hint is passed as HTML with UTF-8 declared in both the MIME type and the
			// encoding argument, matching the default encoding set just above.
			textHintView.loadDataWithBaseURL(null, this.mStepTaskView.getHint(),
					"text/html; charset=UTF-8", "UTF-8", null);
			tmpView = textHintView;
		}

		return tmpView;
	}

}
