/*
 * Builds a picture question view: a flow layout of 60dp image placeholders is filled first, then
 * the HTML description and that layout are added to the shared container in that order. The
 * placeholder count comes from getMaxViewCount, and each placeholder's MediaViewHolder is
 * collected into a list that is stored as the container's tag.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MarkPageViewPictureBuilder extends AbstractMarkPageViewBuilder {

    @Override
    public View getView(int index) {
    	LinearLayout parentLayout = null;
        if (mQue != null && mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            List<MediaViewHolder> viewList = new ArrayList<MediaViewHolder>();
            FlowLayout attachView = new FlowLayout(mContext);
            attachView.setPadding(getPxValue(5), getPxValue(5), getPxValue(5), getPxValue(5));
            attachView.setBackgroundResource(R.drawable.v3_btn_white);
            // Unlike the audio and video builders, the count here is "max" rounded up, so max 7
            // yields 10 placeholders.
            int defaultViewCount = getMaxViewCount();
            for (int i = 0; i < defaultViewCount; i++) {
                ImageView placeHolder = new ImageView(mContext);// placeHolder, not the real media view.
                MediaViewHolder holder = new MediaViewHolder();
                placeHolder.setImageResource(R.drawable.v3_i_attach_img);
                placeHolder.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params = new LayoutParams(getPxValue(60), getPxValue(60));

                if (i != 0) {//only the first view has zero-marginLeft, and only the first view is shown by now, icon_add.
                    params.setMargins(getPxValue(15), 0, 0, 0);
                    placeHolder.setVisibility(View.GONE);
                }
                placeHolder.setLayoutParams(params);
                holder.setButtonView(placeHolder);
                viewList.add(holder);
                attachView.addView(placeHolder);
            }

            LayoutParams attachParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            attachParams.setMargins(0, getPxValue(10), 0, 0);
            attachView.setLayoutParams(attachParams);
            
            // The description is built after the placeholders but added first, so it appears above
            // them.
            WebView descriView = getQueDescription();

            basicLayout.addView(descriView);
            basicLayout.addView(attachView);
            parentLayout = basicLayout;
            parentLayout.setTag(viewList);
        }

        return parentLayout;
    }

    // "max" rounded up to a multiple of 5
    protected int getMaxViewCount() {
        // Integer division truncates toward zero: max 7 gives 6/5*5+5 = 10, max 5 gives 5, and max
        // 0 or 1 gives 5, so there are always at least five placeholders; a missing or non-numeric
        // value makes parseInt throw.
        return (Integer.parseInt(mQue.getExtra().get("max")) - 1) / 5 * 5 + 5;
    }
 
}
