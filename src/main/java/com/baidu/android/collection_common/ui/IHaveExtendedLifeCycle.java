/*
 * Extra setup hooks that receive the saved-state Bundle, plus a way to queue work that runs after
 * initialization.
 */
package com.baidu.android.collection_common.ui;

import android.os.Bundle;

public interface IHaveExtendedLifeCycle {
	void onPostInit(Bundle savedInstanceState);	
	void onLayoutInit(Bundle savedInstanceState);
	void onLoadInstanceState(Bundle savedInstanceState);
	void registerToRunAfterInitiation(Runnable runnable);
}
