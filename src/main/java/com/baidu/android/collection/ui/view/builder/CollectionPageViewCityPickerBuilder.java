/*
 * Adds an inflated city picker layout to basicLayout and returns it, or returns null when there is
 * no question or context. No question fields are read into the picker.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.android.collection.R;

public class CollectionPageViewCityPickerBuilder extends AbstractCollectionPageViewBuilder {

    @Override
    public View getView(int position) {
        if (mQue != null && mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout itemLayout = (LinearLayout) mInflater
                    .inflate(R.layout.collection_widget_city_picker, null);

            basicLayout.addView(itemLayout);

            return basicLayout;
        }
        return null;

    }
}
