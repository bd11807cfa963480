/*
 * Builds a custom option picker row that shows the question content and its attribute title
 * followed by a colon.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;

public class CollectionPageViewCustomOptionPickerBuilder extends AbstractCollectionPageViewBuilder {

    @Override
    public View getView(int position) {
        if (mQue != null && mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout itemLayout = (LinearLayout)mInflater
                    .inflate(R.layout.collection_widget_custom_optional_picker, null);
            TextView tvContent = (TextView) itemLayout.findViewById(R.id.collection_custom_optional_picker_content);
            tvContent.setText(mQue.getContent());
            TextView tvTitle = (TextView) itemLayout.findViewById(R.id.collection_custom_optional_picker_title);
            tvTitle.setText(mQue.getAttrTitle() + ":");

            // Returns the inflated row itself, not basicLayout, so the margins and padding set up
            // in init do not wrap it.
            return itemLayout;
        }
        return null;
    }
}
