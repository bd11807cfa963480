/*
 * Builds an audio question view: the shared container gets the HTML description and then a flow
 * layout of placeholder buttons, as many as the "max" extra gives. Each button is wrapped in a
 * MediaViewHolder, and the list of holders is stored as the container's tag so later code can
 * reach the buttons by position.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MarkPageViewAudioBuilder extends
		AbstractMarkPageViewBuilder {

	@Override
	public View getView(int index) {
        LinearLayout parentLayout = null;
		// Without init the question and context are unset, so null is returned instead of a view.
		if ( mQue != null && mContext != null){
		    if (mInflater == null ){
		        mInflater = LayoutInflater.from(mContext);
		    }
		    FlowLayout audioLayout = new FlowLayout(mContext);
		    audioLayout.setPadding(getPxValue(10), getPxValue(5), getPxValue(10), getPxValue(5));
		    audioLayout.setBackgroundResource(R.drawable.v3_btn_white);
		    WebView descriView = getQueDescription();
		    List<MediaViewHolder> viewList = new ArrayList<MediaViewHolder>();
		    // The "max" extra sets the button count and must be a decimal integer, or
		    // Integer.parseInt throws; with max 3, buttons 1 and 2 start hidden and only button 0
		    // shows.
		    int maxCount = Integer.parseInt(mQue.getExtra("max"));
		        
            for (int i = 0; i < maxCount; i++) {
                Button button = new Button(mContext);// button is a placeHolder not the real button.
                button.setBackgroundResource(R.drawable.v3_i_take_audio);
                LayoutParams audioParams = new LayoutParams(getPxValue(60), getPxValue(60));
                MediaViewHolder holder = new MediaViewHolder();

                if (i != 0) {//only the first button has zero-marginLeft, and only the first button is shown by now, icon_add.
                    audioParams.setMargins(getPxValue(15), 0, 0, 0);
                    button.setVisibility(View.GONE);
                }

                button.setLayoutParams(audioParams);
                holder.setButtonView(button);
                viewList.add(holder);
                audioLayout.addView(button);
            }
            
            LayoutParams audioParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            audioParams.setMargins(0, getPxValue(10), 0, 0);
            audioLayout.setLayoutParams(audioParams);
            
            basicLayout.addView(descriView);
            basicLayout.addView(audioLayout);
            
            parentLayout = basicLayout;
            // The holders are listed in button order, so index i in the list matches the i-th
            // child of the flow layout.
            parentLayout.setTag(viewList);
        }
		return parentLayout;
	}

}
