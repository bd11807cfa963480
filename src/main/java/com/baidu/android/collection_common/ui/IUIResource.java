/*
 * Component that binds to a host and follows its lifecycle: create, start, resume, pause, stop and
 * destroy, plus saving and restoring state when it asks to.
 */
package com.baidu.android.collection_common.ui;

import android.os.Bundle;

public interface IUIResource{
	void bind(IUIResourceHost host);
	void create(Bundle savedInstance);
	void destroy();
	void start();
	void resume();
	void pause();
	void stop();
	void saveInstanceState(Bundle outState);
	void restoreInstanceState(Bundle savedInstance);
	boolean needSaveInstanceState();
}
