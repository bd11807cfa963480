/*
 * Starts activities by class, optionally with a Bundle or a request code for a result, and can
 * finish itself.
 */
package com.baidu.android.collection_common.ui;

import android.os.Bundle;

public interface ICanNavigate {
	void navigateForResult(Class<?> clazz, Bundle bundle, int requestCode);
	void navigateForResult(Class<?> clazz, int requestCode);
	void navigateTo(Class<?> clazz, Bundle bundle);
	void navigateTo(Class<?> clazz);

	public void finish();
}
