/*
 * Launches other activities on behalf of one host activity, which is held from construction. The
 * host serves both as the package context for the explicit intent and as the caller of
 * startActivity or startActivityForResult. The overloads without extras pass null to the Bundle
 * versions, so intents are built in only two methods.
 */
package com.baidu.android.collection_common.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * IAmNavigationComponent的内部类，负责跳转到其它Activity的类
 * 
 */
public class ActivityNavigationHandler {
    /**
     * Host activity that every navigation call goes through, so it must be non-null before any
     * navigate method runs.
     */
    private Activity _activity;

    public ActivityNavigationHandler(Activity activity) {
        _activity = activity;
    }

    /**
     * 以需要结果的方式(即startActivityForResult方法)启动另一个导航页面，并可以接受需要传递的参数
     * 
     * @param activityClass
     *            目标页面类对象
     * @param extras
     *            需要传递的参数
     * @param requestCode
     *            该次访问的请求码
     */
    public void navigateForResult(Class<?> activityClass, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        // A null bundle leaves the intent with no extras; otherwise the bundle's entries are
        // copied into the intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setClass(_activity, activityClass);
        _activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 以需要结果的方式(即startActivityForResult方法)启动另一个导航页面，不接受额外的参数传递
     * 
     * @param activityClass
     *            目标页面类对象
     * @param requestCode
     *            该次访问的请求码
     */
    public void navigateForResult(Class<?> activityClass, int requestCode) {
        navigateForResult(activityClass, null, requestCode);
    }

    /**
     * 以不需要结果的方式(即startActivity方法)启动另一个导航页面，可以接受需要传递的参数
     * 
     * @param activityClass
     *            目标页面类对象
     * @param extras
     *            需要传递的参数
     */
    public void navigateTo(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setClass(_activity, activityClass);
        _activity.startActivity(intent);
    }

    /**
     * 以不需要结果的方式(即startActivity方法)启动另一个导航页面，不接受额外的参数传递
     * 
     * @param activityClass
     *            目标页面类对象
     */
    public void navigateTo(Class<?> activityClass) {
        navigateTo(activityClass, null);
    }
}
