/*
 * Accepts UI resources and registers them with this host.
 */
package com.baidu.android.collection_common.ui;

public interface IUIResourceHost {	
	void addUIResource(IUIResource uiResource);	
}
