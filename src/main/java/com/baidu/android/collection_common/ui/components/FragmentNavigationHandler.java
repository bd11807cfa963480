/*
 * Does the same navigation as the activity version, but starts activities through the held support
 * fragment, so startActivityForResult results come back to that fragment's onActivityResult. The
 * fragment's current activity supplies the package context, so navigation works only while the
 * fragment is attached.
 */
package com.baidu.android.collection_common.ui.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * IAmNavigationComponent的内部类，负责跳转到其它页面的类
 * 
 */
public class FragmentNavigationHandler {
    private Fragment _fragment;

    public FragmentNavigationHandler(Fragment fragment) {
        _fragment = fragment;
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
        if (extras != null) {
            intent.putExtras(extras);
        }
        // getActivity() returns null when the fragment is detached, and the explicit intent needs
        // a real context to resolve the target's package.
        intent.setClass(_fragment.getActivity(), activityClass);
        // Starting through the fragment means the request code is matched back to this fragment's
        // onActivityResult, not only the activity's.
        _fragment.startActivityForResult(intent, requestCode);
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
        intent.setClass(_fragment.getActivity(), activityClass);
        _fragment.startActivity(intent);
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
