/*
 * Builds the page view for a video-recording question: the question's order number, its
 * description web view, a tip line giving the allowed clip length and clip count, and a flow
 * layout of record buttons, all stacked into the inherited basicLayout. The result is tagged with
 * one MediaViewHolder per button, in button order, so later code can reach each button.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectionPageViewVideoBuilder extends AbstractCollectionPageViewBuilder {
    
    /**
     * 拼接视频时长与录制数量的提示文字
     * @return
     */
    private String getTips() {
        // When a minimum equals its maximum, only one number is written. For example, timeMin=5,
        // timeMax=10, numMin=numMax=2 gives 要求：每段视频5-10s,录制数量2个.
        int timeMin = getQue().getTimeMin();
        int timeMax = getQue().getTimeMax();
        int numMin = getQue().getNumMin();
        int numMax = getQue().getNumMax();
        String result = "";
        if (timeMin == timeMax) {
            result = "要求：每段视频" + String.valueOf(timeMin) + "s,";
        } else {
            result = "要求：每段视频" + String.valueOf(timeMin) + "-" + String.valueOf(timeMax) + "s,";
        }
        if (numMin == numMax) {
            result += "录制数量" + String.valueOf(numMin) + "个";
        } else {
            result += "录制数量" + String.valueOf(numMin) + "-" + String.valueOf(numMax) + "个";
        }
        return result;
    }
    
    /**
     * 生成提示布局，无Context时返回null
     * @return
     */
    private LinearLayout getQueTips() {
        // Stays null without a context; otherwise the inflater is created lazily and shared with
        // getView through mInflater.
        LinearLayout tips = null;
        if (mContext != null) {
            if (null == mInflater) {
                mInflater = LayoutInflater.from(mContext);
            }
            // Inflated with no parent, so the root's own layout attributes are not applied here.
            tips = (LinearLayout) mInflater.inflate(R.layout.collection_widget_question_tips, null);
            TextView queTips = (TextView) tips.findViewById(R.id.tv_question_tips);
            queTips.setText(getTips());
        }
        return tips;
    }

    /* (non-Javadoc)
     * @see com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder#getView(int)
     */
    @Override
    public View getView(int position) {
        View queView = null;
        // Returns null unless both mQue and mContext are set.
        if (mQue != null && mContext != null) {
            ImageView viewBtnAdd;
            if (null == mInflater) {
                mInflater = LayoutInflater.from(mContext);
            }
            //  设置题序
            LinearLayout queOrderNum = this.getQueOrderNum();
            this.basicLayout.addView(queOrderNum);
            
            //  包裹录制按钮的流式布局
            FlowLayout floatLayout = new FlowLayout(mContext);
            floatLayout.setPadding(getPxValue(10), getPxValue(5), getPxValue(10), getPxValue(5));
            floatLayout.setBackgroundResource(R.drawable.v3_btn_white);
            
            WebView queDescription = this.getQueDescription();
            //  Button容器用于存放 添加按钮
            MediaViewHolder viewHolder;
            List<MediaViewHolder> viewHolders = new ArrayList<MediaViewHolder>();
            LinearLayout.LayoutParams params;
            int numMax = mQue.getNumMax();
            // One button per allowed clip, so a numMax of 0 or less leaves the flow layout empty.
            // For example, numMax=3 gives three getPxValue(80) squares: the first is visible and
            // the next two are GONE with a getPxValue(15) left margin.
            for (int i = 0; i < numMax; i++) {
                viewBtnAdd = new ImageView(mContext);
                viewHolder = new MediaViewHolder();
                viewBtnAdd.setImageResource(R.drawable.collection_page_take_video);
                viewBtnAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
                params = new LinearLayout.LayoutParams(getPxValue(80),getPxValue(80));
                // 只显示第一个按钮，其余先隐藏
                if (i != 0) {
                    params.setMargins(getPxValue(15), 0, 0, 0);
                    viewBtnAdd.setVisibility(View.GONE);
                }
                viewBtnAdd.setLayoutParams(params);
                viewHolder.setButtonView(viewBtnAdd);
                viewHolders.add(viewHolder);
                floatLayout.addView(viewBtnAdd);
            }
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getPxValue(10), 0, 0);
            floatLayout.setLayoutParams(params);
            // The description, tips and buttons go below the order number added earlier;
            // getQueTips cannot return null here because mContext was checked above.
            this.basicLayout.addView(queDescription);
            this.basicLayout.addView(this.getQueTips());
            this.basicLayout.addView(floatLayout);
            queView = this.basicLayout;
            // The tag list matches the buttons in floatLayout index for index.
            queView.setTag(viewHolders);
        }
        return queView;
    }
}
