/*
 * Shows a text question. After init, getView inflates a title row, sets it to the question
 * content, adds it to basicLayout and returns that layout. It returns null when the question or
 * context is missing.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;

public class CollectionPageViewBasicTextBuilder extends AbstractCollectionPageViewBuilder {

    @Override
    public View getView(int position) {
        if (mQue != null && mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout titleLayout = (LinearLayout) mInflater
                    .inflate(R.layout.collection_widget_basic_text_input, null);
            TextView mTitle = (TextView) titleLayout
                    .findViewById(R.id.collection_basic_text_title);
            mTitle.setText(mQue.getContent());
            basicLayout.addView(titleLayout);
            return basicLayout;
        }
        return null;
    }
}
