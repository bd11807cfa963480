/*
 * Lets callers look up a view by its resource id.
 */
package com.baidu.android.collection_common.ui;

import android.view.View;

public interface ICanFindViewById {
	View findViewById(int viewId);
}
