package com.baidu.addressugc.community.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;

public class CommunityLeadHintDialog extends Dialog {
	private int defaultStyle = R.style.communityGuideMaskDialog;
	
	/**
	 * Constructor for the lead hint without theme
	 * @param context The activity Context
	 */
	public CommunityLeadHintDialog (Context context){
		super(context);
	}
	
	/**
	 * Constructor for the lead hint with a theme
	 * @param context
	 * @param style
	 */
	public CommunityLeadHintDialog (Context context, int style){
		super(context, style);
	}
	
	/**
	 * Any touch in the dialog dismisses it, and the event is consumed.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event){
		this.dismiss();
		return true;
	}
	
	/**
	 * Content must be set before findViewById can find the container. The circle view fills the
	 * container's width and wraps its height.
	 */
	public void handle (Activity activity) {
		setContentView (R.layout.community_popup_window);
		LinearLayout cycleLayout = (LinearLayout) findViewById(R.id.ll_community_popup_cycle);
		CommunityTransparentCircle transparentCircleItem = new CommunityTransparentCircle(activity);
		cycleLayout.addView(transparentCircleItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		show();
	}
}
