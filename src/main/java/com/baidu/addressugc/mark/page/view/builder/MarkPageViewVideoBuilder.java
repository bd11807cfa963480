/*
 * Builds a video question view: the shared container gets the HTML description and then a flow
 * layout of 60dp video placeholders, as many as the "max" extra gives. Each placeholder is wrapped
 * in a MediaViewHolder, and the holders, in child order, are stored as the container's tag.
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

public class MarkPageViewVideoBuilder extends AbstractMarkPageViewBuilder {

    @Override
    public View getView(int index) {
    	LinearLayout parentLayout = null;
    	if (mQue != null && mContext != null){
    		if (mInflater == null){
    			mInflater = LayoutInflater.from(mContext);
    		}
    		FlowLayout videoLayout = new FlowLayout(mContext);
    		videoLayout.setPadding(getPxValue(10), getPxValue(5), getPxValue(10), getPxValue(5));
    		videoLayout.setBackgroundResource(R.drawable.v3_btn_white);
    		WebView descriView = getQueDescription();
    		List<MediaViewHolder> viewList = new ArrayList<MediaViewHolder>();
    		// max must parse as a decimal integer; with max 0, no placeholders are added and the
    		// tag holds an empty list.
    		int maxCount = Integer.parseInt(mQue.getExtra("max"));
    		for (int i = 0; i < maxCount; i++) {
                ImageView imageView = new ImageView(mContext);
                MediaViewHolder holder = new MediaViewHolder();
                imageView.setImageResource(R.drawable.v3_i_take_video);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams videoParams = new LayoutParams(getPxValue(60), getPxValue(60));

                // Only the first placeholder is visible and sits flush left; later ones get a 15dp
                // left margin and start as GONE, so with max 4, three are hidden.
                if (i != 0) {
                    videoParams.setMargins(getPxValue(15), 0, 0, 0);
                    imageView.setVisibility(View.GONE);
                }

                imageView.setLayoutParams(videoParams);
                holder.setButtonView(imageView);
                viewList.add(holder);
                videoLayout.addView(imageView);
            }
    		
    		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		videoParams.setMargins(0, getPxValue(10), 0, 0);
    		videoLayout.setLayoutParams(videoParams);
    		
    		basicLayout.addView(descriView);
    		basicLayout.addView(videoLayout);
    		
    		parentLayout = basicLayout;
    		// The tag carries the holder list with the view, so the returned layout alone gives
    		// access to every placeholder.
    		parentLayout.setTag(viewList);
    	}
    	
        return parentLayout;
    }

}
