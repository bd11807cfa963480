/*
 * Builds plain divider rows that show one line of text. The view inflates the blank item layout
 * and caches its divider text view, and setItem copies the item's divider text into it.
 */
package com.baidu.addressugc.ui.listview.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.listview.model.TextDividerListItemData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class TextDividerListItemViewBuilder extends
		AbstractListItemViewBuilder {

	@Override
	public View getView(Context context) {
		return new TextDividerListItemView(context, R.layout.v3_listitem_blank);
	}

	@Override
	public String getViewCategory() {
		return TextDividerListItemViewBuilder.class.getName();
	}

	public class TextDividerListItemView extends
			AbstractInflateListItemView<TextDividerListItemData> {

		private TextView _tvDividerText;

		public TextDividerListItemView(Context context, int layoutRecId) {
			super(context, layoutRecId);
			// The text view is found once at construction and reused on every bind.
			this._tvDividerText = (TextView) findViewById(R.id.tv_divider_text);
		}

		@Override
		public void setItem(TextDividerListItemData item) {
			super.setItem(item);
			// The divider text is written as given, so each bind replaces the text from the
			// previous item.
			_tvDividerText.setText(item.getDividerText());
		}

	}

}
