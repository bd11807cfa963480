/*
 * Builds the option-picker view: it inflates the picker widget, sets its title to the question
 * content and appends it to the inherited basic layout, without the question number or description
 * that the other builders add.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;

public class CollectionPageViewOptionPickerBuilder extends AbstractCollectionPageViewBuilder
{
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
        LinearLayout pickerLayout = (LinearLayout) mInflater.inflate(R.layout.collection_widget_option_picker, null);
        TextView tvPickerTitle = (TextView)pickerLayout.findViewById(R.id.collection_option_picker_title);
        tvPickerTitle.setText(mQue.getContent());
        basicLayout.addView(pickerLayout);
        return basicLayout;
	}
}
