/*
 * Builds a free-text question view: an inflated remark input layout, with its own title hidden,
 * gets a 10dp top margin and is added to the shared container after the HTML description.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.addressugc.R;

public class MarkPageViewTextBuilder extends AbstractMarkPageViewBuilder{
	@Override
	public View getView(int index) {
		LinearLayout parentLayout = null;
		// Returns null unless init has set the question and context.
		if (mQue != null && mContext != null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(mContext);
			}
			LinearLayout remarkLayout = (LinearLayout) mInflater
					.inflate(R.layout.v3_widget_remark_input, null);

			// hide legacy titleView
			TextView tv = (TextView) remarkLayout
					.findViewById(R.id.tv_remark_title);
			tv.setVisibility(View.GONE);

			LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textParams.setMargins(0, getPxValue(10), 0, 0);
			// The top margin separates the input from the description above it.
			remarkLayout.setLayoutParams(textParams);

			WebView descriView = getQueDescription();
			basicLayout.addView(descriView);
			basicLayout.addView(remarkLayout);
			parentLayout = basicLayout;
		}

		return parentLayout;
	}

}
