/*
 * Builds the view for a free-text question: the basic layout receives the question number, the
 * description and an inflated text input whose hint is the question's default text, with a top
 * margin of getPxValue(10).
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.android.collection.R;

public class CollectionPageViewTextBuilder extends
		AbstractCollectionPageViewBuilder {
	@Override
	public View getView(int pos) {
		if (mQue == null || mContext == null) {
			return null;
		}
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		LinearLayout queOrderNum = getQueOrderNum();
		basicLayout.addView(queOrderNum);

		LinearLayout result = (LinearLayout) mInflater.inflate(
				R.layout.collection_widget_text_input, null);
		// An empty default text gives an empty hint; otherwise the default text itself becomes the
		// hint, so getDefaultText must not return null.
		EditText editText = (EditText) result.findViewById(R.id.et_collection);
		// 默认文字
		if (mQue.getDefaultText().equals("")) {
			editText.setHint("");
		} else {
			editText.setHint(mQue.getDefaultText());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, getPxValue(10), 0, 0);
		result.setLayoutParams(params);
		WebView queDescription = getQueDescription();
		basicLayout.addView(queDescription);
		basicLayout.addView(result);
		return basicLayout;
	}

}
