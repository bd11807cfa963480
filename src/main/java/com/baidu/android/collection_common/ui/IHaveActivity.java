/*
 * Exposes the Android Activity behind the implementing object.
 */
package com.baidu.android.collection_common.ui;

import android.app.Activity;

public interface IHaveActivity {
	Activity getActivity();
}
