/*
 * Builds a single-choice question view: each entry of the question's choice map becomes an
 * inflated row with a radio button, an optional text field and an HTML WebView, and all rows go
 * into a vertical CustomizedRadioGroup. The description and then the group are added to the shared
 * container, which is returned; unlike the media builders, no holder list is set as its tag.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.page.model.MarkChoice;
import com.baidu.addressugc.ui.customized.CustomizedRadioGroup;

import java.util.Iterator;
import java.util.Map;

public class MarkPageViewSingleBuilder extends AbstractMarkPageViewBuilder {
	@Override
	public View getView(int index) {
		LinearLayout parentLayout = null;
		if (mQue != null && mContext != null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(mContext);
			}

			CustomizedRadioGroup group = new CustomizedRadioGroup(mContext);
			group.setOrientation(LinearLayout.VERTICAL);

			// With no choices, the group stays empty but is still added below the description.
			if (mQue.getChoices().size() > 0) {
				Iterator<Map.Entry<Integer, MarkChoice>> iterator = mQue.getChoices()
						.entrySet().iterator();
				// Rows follow the map's iteration order, which decides the order in which the
				// choices appear.
				while (iterator.hasNext()) {
					Map.Entry<Integer, MarkChoice> entry = iterator.next();
					MarkChoice choice = entry.getValue();
					LinearLayout choiceLayout = (LinearLayout) mInflater
							.inflate(R.layout.mark_widget_radiobutton, null);
					LayoutParams entryParam = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					choiceLayout.setLayoutParams(entryParam);
					RadioButton radioButton = (RadioButton) choiceLayout
							.findViewById(R.id.rb_choice);
					// The radio button takes the choice's id, so a checked id read from the group
					// identifies the choice.
					radioButton.setId(choice.getId());
					EditText editText = (EditText) choiceLayout
							.findViewById(R.id.et_choice);
					// Only choices typed "singleplus" show the text field; a null type leaves the
					// field as the layout defines it.
					if (choice.getType() != null
							&& choice.getType().equals("singleplus")) {
						editText.setVisibility(View.VISIBLE);
					}
					WebView choiceContent = (WebView) choiceLayout
							.findViewById(R.id.wv_choice);
					String content = choice.getContent();
					choiceContent.getSettings().setDefaultTextEncodingName("UTF-8");
					choiceContent.loadData(content,"text/html; charset=UTF-8",null);
					choiceContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					choiceContent.getSettings().setLoadWithOverviewMode(true);

					group.addView(choiceLayout);
				}
			}
			LayoutParams rgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rgParams.setMargins(0, getPxValue(10), 0, 0);
			group.setLayoutParams(rgParams);
			WebView descriView = getQueDescription();
			basicLayout.addView(descriView);
			basicLayout.addView(group);
			parentLayout = basicLayout;
		}
		return parentLayout;
	}

}
