/*
 * Shows a toast with the given text and duration value.
 */
package com.baidu.android.common.ui;

public interface IToastBuilder {
    void showToast(CharSequence text, int duration);
}
