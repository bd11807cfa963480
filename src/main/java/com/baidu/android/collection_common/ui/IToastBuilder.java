/*
 * Shows a toast from text or from a string resource id.
 */
package com.baidu.android.collection_common.ui;

public interface IToastBuilder {
	void showToast(CharSequence text, int duration);
	void showToast(int resId, int duration);
}
