/*
 * Base for builders that turn a StepTaskView description into Android views. init stores the
 * context and description, creates an inflater, builds a vertical basicLayout with margins,
 * padding and an optional HTML hint, then a smooth-scrolling StepTaskScrollView; subclasses supply
 * getView. Helpers convert dp to pixels and round the item limit up to a multiple of five.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.android.collection_common.util.DensityHelper;

/**
 * @Title: 添加云控标签的布局元素基类
 */
public abstract class AbstractStepTaskViewBuilder implements IStepTaskViewBuilder{
    
    protected StepTaskView mStepTaskView;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected LinearLayout basicLayout;
    protected StepTaskScrollView mScrollView;
    
	@Override
	public String getViewCategory(){
	    if(mStepTaskView != null){
	        return mStepTaskView.getViewCategory();
	    }
	    return null;
	}
	
    @Override
    public IStepTaskViewBuilder init(Context context, StepTaskView stepTaskView){
	    this.mStepTaskView = stepTaskView;
	    this.mContext = context;
	    this.mInflater = LayoutInflater.from(mContext);
	    // initBasicLayout reads mContext and mStepTaskView, so both must be assigned first; a null
	    // stepTaskView fails there.
	    initBasicLayout();
        initScrollView();
	    return this;
	}
	
    protected void initScrollView() {
        mScrollView = new StepTaskScrollView(mContext);
        mScrollView.setSmoothScrollingEnabled(true);
    }
	protected void initBasicLayout(){
        basicLayout = new LinearLayout(mContext);
        basicLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params = adjustLayoutParams(params);
        basicLayout.setLayoutParams(params);
        basicLayout.setPadding(getPxValue(0), getPxValue(10), getPxValue(0), getPxValue(10));
        
        // The hint TextView is added only when the hint differs from the empty string, and its
        // text is parsed as HTML.
        if(!TextUtils.equals(mStepTaskView.getHint(), "")){
            TextView tvHint = new TextView(mContext);
            tvHint.setPadding(getPxValue(0), getPxValue(5), getPxValue(0), getPxValue(5));
            tvHint.setText(Html.fromHtml(mStepTaskView.getHint()));
            basicLayout.addView(tvHint);
        }
	}
	
	public StepTaskView getStepTaskView(){
	    return mStepTaskView;
	}
	
	@Override
	public abstract View getView(int attachmentType);
	
	protected int getPxValue(int dpValue){
        return DensityHelper.dip2px(mContext, dpValue);
	}
	
    /**
     * When all four margins are zero the defaults are 15dp left and right, 0 top and 60dp bottom;
     * otherwise each configured margin is converted from dp.
     */
    protected LinearLayout.LayoutParams adjustLayoutParams(LinearLayout.LayoutParams params) {
        if (mStepTaskView.getMarginLeft() == 0 && mStepTaskView.getMarginRight() == 0 
                && mStepTaskView.getMarginBottom() == 0 && mStepTaskView.getMarginTop() == 0) {
            params.setMargins(getPxValue(15), 0, getPxValue(15), getPxValue(60));
        } else {
            params.setMargins(getPxValue(mStepTaskView.getMarginLeft()),
                    getPxValue(mStepTaskView.getMarginTop()), getPxValue(mStepTaskView.getMarginRight()),
                    getPxValue(mStepTaskView.getMarginBottom()));
        }
        return params;
    }
    /**
     * Rounds getMax up to a multiple of five with a floor of five: max 7 gives (6/5)*5+5 = 10, max
     * 5 gives 5, and max 0 gives 5 because -1/5 truncates to 0.
     */
    protected int getMaxViewCount(){
        return ((mStepTaskView.getMax()-1)/5)*5+5;
    }
}
