/*
 * Base for question view builders: init stores the question and context, creates an inflater, and
 * prepares a padded vertical container and a scroll view. The media, choice and text builders then
 * fill that container in getView and return it. init must run before getView, because the
 * container and the question are only set there. Shared helpers convert dp to pixels, apply the
 * common side and bottom margins, and build an HTML description WebView in which the first URL
 * becomes a link.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.view.StepTaskScrollView;
import com.baidu.android.collection_common.util.DensityHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 抽象类；
 * 所有继承自这个类的子类具备 接受MarkPageQuestion 然后输出统一格式的View用于绘制。
 * 
 */
public abstract class AbstractMarkPageViewBuilder implements IMarkPageViewBuilder{
	protected MarkQuestion mQue;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected StepTaskScrollView mScrollView;
	protected LinearLayout basicLayout;
	
	public AbstractMarkPageViewBuilder(){
	}
	
	@Override
	public String getType(){
		// Before init the question is unset, so the type is null.
		if (mQue != null){
			return mQue.getType();
		}
		return null;
	};
	
	@Override
	public IMarkPageViewBuilder init(Context context, MarkQuestion que){
		mQue = que;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Built before any getView call; the media, choice and text builders add their children to
		// this one instance and return it.
		initBasicLayout();
		initScrollView();
		return this;
	}
	
	protected void initScrollView(){
		mScrollView = new StepTaskScrollView(mContext);
		mScrollView.setSmoothScrollingEnabled(true);
	}
	
	protected void initBasicLayout(){
        basicLayout = new LinearLayout(mContext);
        basicLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams basicParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins come from adjustLayoutParams (15dp on each side, 20dp at the bottom), and the
        // padding adds 10dp above and below the content.
        basicLayout.setLayoutParams(adjustLayoutParams(basicParams));
        basicLayout.setPadding(getPxValue(0), getPxValue(10), getPxValue(0), getPxValue(10));
}
	
	@Override
	public abstract View getView(int index);
	
	public MarkQuestion getQue(){
		return mQue;
	}
	
    protected int getPxValue(int dp) {
        return DensityHelper.dip2px(mContext, dp);
    }

    protected LayoutParams adjustLayoutParams(LayoutParams params){
    	params.setMargins(getPxValue(15),
			            0,
			            getPxValue(15),
			            getPxValue(20));
       return params;
     }
    protected WebView getQueDescription() {
        WebView descriView = new WebView(mContext);
        ViewGroup.LayoutParams descriParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriView.setLayoutParams(descriParams);
        descriView.setPadding(getPxValue(5), getPxValue(5), getPxValue(5), getPxValue(5));
        // The alpha byte is zero, so the background is fully transparent and the container shows
        // through.
        descriView.setBackgroundColor(0x00FF0000);
        descriView.getSettings().setDefaultTextEncodingName("UTF-8");
        descriView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        descriView.getSettings().setLoadWithOverviewMode(true);
    	// mQue must be set; its content passes through genQueContent so the first URL becomes a
    	// clickable anchor.
    	descriView.loadData(genQueContent(mQue.getContent()),"text/html; charset=UTF-8",null);
        return descriView;
    }

    protected String genQueContent(String content) {
		String linkStr = "";
        // Matches http or https, then a dotted host name or an IPv4 address, an optional port and
        // an optional path; the path class excludes <, >, double quotes and apostrophes, so a
        // match stops at markup.
        String regex = "((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[[a-zA-Z0-9\\&%_\\./-~-]&&[^<>\"']]*)?";
        Pattern p = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        boolean result = m.find();
        if(result){
        	linkStr = m.group();
        }
        String newContent = linkStr.equals("") ? content : content.replace(linkStr , "<a href=\"" + linkStr + "\">" + linkStr + "</a>");
        return newContent;
    }

}
