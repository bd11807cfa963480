/*
 * Task model for the crowd-spread category. It adds an icon URL, a principle text and a rule text
 * to the shared AbstractTaskInfo fields. getCategory always reports the fixed CATEGORY tag.
 */
package com.baidu.addressugc.tasks.crowd_spread.model;

import com.baidu.android.microtask.AbstractTaskInfo;

public class CrowdSpreadTaskInfo extends AbstractTaskInfo {
    private static final long serialVersionUID = 1L;
    
    public static final String CATEGORY = "CROWDSPREAD";
	
	private String _iconUrl;
	private String _principle;
	private String _rule;
	
	public String getIconUrl(){
	    return _iconUrl;
	}
	
	public void setIconUrl(String url){
	    _iconUrl = url;
	}
	
	public String getPrinciple(){
	    return _principle;
	}
	
	public void setPrinciple(String principle){
	    _principle = principle;
	}
	
	public String getRule(){
	    return _rule;
	}
	
	public void setRule(String rule){
	    _rule = rule;
	}
	
    @Override
    public String getCategory() {
        return CATEGORY;
    }
    
}
