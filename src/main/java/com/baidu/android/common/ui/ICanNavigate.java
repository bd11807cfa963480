/*
 * Starts other activities by class, with optional extras and an optional request code for results,
 * and can finish the current one.
 */
package com.baidu.android.common.ui;

import android.os.Bundle;

public interface ICanNavigate {
    void navigateForResult(Class<?> activityClass, Bundle extras, int requestCode);
    void navigateForResult(Class<?> activityClass, int requestCode);
    void navigateTo(Class<?> activityClass, Bundle extras);
    void navigateTo(Class<?> activityClass);
    
    void finish();    
}
