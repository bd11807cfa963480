package com.baidu.android.common.share;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Manages account authorization per service tag: start, remove and query the auth state of each
 * tag.
 */
public interface ISocialAuthManager {
	public void init(Context context);
    /**
     * update the auth state
     */
    public void updateStates();
    
    /**
     * get the all the authorized service list
     * 
     * @return tag list
     */
    public List<String> getAuthTags();

    /**
     * start auth with the input tag
     *
     * @param tag
     * @param listener used to notify the auth action result
     */
    public void startAuth(String tag, IShareListener listener);

    /**
     * remove the auth of the input tag
     */
    public boolean unbindAuth(String tag);
    /**
     * get all the account's auth state
     *
     * @return the states map
     */
    public Map<String, Boolean> getAuthStates();
}
