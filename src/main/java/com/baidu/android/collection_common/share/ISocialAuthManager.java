/*
 * Contract for social-account authentication keyed by string tags; getAuthStates maps each tag to
 * a boolean, and startAuth reports through an IShareListener.
 */
package com.baidu.android.collection_common.share;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface ISocialAuthManager {
	void init(Context context);
	
	List<String> getAuthTags();
	
	void updateStates();
	
	Map<String, Boolean> getAuthStates();
	
	void startAuth(String tag,final IShareListener listener);
	
	boolean unbindAuth(String tag);
}
