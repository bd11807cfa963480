/*
 * Exposes view lookup by resource id, matching Activity's findViewById signature.
 */
package com.baidu.android.common.ui;

import android.view.View;

public interface ICanFindViewById {
    View findViewById(int resId);
}
