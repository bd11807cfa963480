/*
 * Gives a component access to the Activity it belongs to.
 */
package com.baidu.android.common.ui;

import android.app.Activity;

public interface IHaveActivity {
    Activity getActivity();
}
