/*
 * Builds the face-authentication page view: once a question and a context are present, it strips
 * the inherited basic layout's padding and appends the inflated face-auth widget, with no question
 * number or description.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.android.collection.R;

public class CollectionPageViewFaceAuthBuilder extends AbstractCollectionPageViewBuilder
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
        // Zero padding on every side lets the face-auth widget fill the basic layout edge to edge.
        basicLayout.setPadding(getPxValue(0), getPxValue(0), getPxValue(0),
                getPxValue(0));
        LinearLayout faceAuthLayout = (LinearLayout) mInflater.inflate(
                R.layout.collection_widget_basic_face_auth, null);
        basicLayout.addView(faceAuthLayout);
        return basicLayout;
    }

}
