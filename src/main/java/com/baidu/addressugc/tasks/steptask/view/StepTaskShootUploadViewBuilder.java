/*
 * Builds the photo-attachment area of a step task: a flow layout of fixed-size image slots placed
 * inside the inherited scroll view, which is then added to the inherited basic layout and
 * returned. getView depends on fields the base builder sets: context, step task view, scroll view
 * and basic layout. It hands the slot holders to callers through the basic layout's tag.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for upload photo
 *
 */
public class StepTaskShootUploadViewBuilder extends AbstractStepTaskViewBuilder {

    @Override
    public View getView(int stepIndex)
    {
    	// Without the step task view or a context, nothing is built and null is returned.
    	if (mStepTaskView == null || mContext == null)
        {
            return null;
        }
        
        // The inflater is created once and reused by later calls.
        if (mInflater == null)
        {
            mInflater = LayoutInflater.from(mContext);
        }
        
        List<MediaViewHolder> attachmentButtons = new ArrayList<MediaViewHolder>();
        
        final FlowLayout layout = new FlowLayout(mContext);
       
        layout.setPadding(getPxValue(5), getPxValue(5), getPxValue(5), getPxValue(5));
        layout.setBackgroundResource(R.drawable.v3_btn_white);
        
        LinearLayout.LayoutParams buttonLayoutParams;

        // One slot is created per allowed attachment, so a count of zero gives an empty flow
        // layout.
        final int attachmentButtonCount = getMaxViewCount();
        
        for (int i = 0; i < attachmentButtonCount; i++)
        {
            ImageView imageView = new ImageView(mContext);
            MediaViewHolder holder = new MediaViewHolder();
            
            imageView.setImageResource(R.drawable.v3_i_attach_img);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            buttonLayoutParams = new LinearLayout.LayoutParams(getPxValue(60), getPxValue(60));
            
            // Only the first slot starts visible. The others are INVISIBLE, so they keep their
            // space, and each gets a left margin of getPxValue(15) from the slot before it.
            if (i != 0)
            {
                buttonLayoutParams.setMargins(getPxValue(15), 0, 0, 0);
                imageView.setVisibility(View.INVISIBLE);
            }
            
            imageView.setLayoutParams(buttonLayoutParams);
            
            holder.setButtonView(imageView);
            
            attachmentButtons.add(holder);
            
            layout.addView(imageView);
        }
        
        LinearLayout.LayoutParams buttonAreaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        buttonAreaLayoutParams.setMargins(0, getPxValue(10), 0, 0);
        
        layout.setLayoutParams(buttonAreaLayoutParams);
        
        // The scroll area is twice as tall for ten or more slots: 10 slots give getPxValue(150),
        // while 9 give getPxValue(75).
        if (attachmentButtonCount >= 10)
        {
            mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getPxValue(150)));
        }
        else
        {
            mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getPxValue(75)));
        }
        
        mScrollView.addView(layout);
        
        this.basicLayout.addView(mScrollView);
        
        // The tag carries the holders in the same order as the image views, so a holder's index
        // matches its slot's index.
        this.basicLayout.setTag(attachmentButtons);
        
        return this.basicLayout;
    }

}
