/*
 * Describes a task whose category is always USER_TEST and that carries the app under test.
 * UserTestTaskInfoItemWrapper only builds a list item when that app info is set, so a task left
 * without it is not shown as a user-test item.
 */
package com.baidu.addressugc.tasks.user_test.model;

import com.baidu.android.microtask.AbstractTaskInfo;

public class UserTestTaskInfo extends AbstractTaskInfo{
    public final static String CATEGORY = "USER_TEST";
    
    private static final long serialVersionUID = 1L;

    private UserTestAppInfo _userTestAppInfo;
    
    public UserTestAppInfo getUserTestAppInfo() {
        return _userTestAppInfo;
    }
    
    public void setUserTestAppInfo(UserTestAppInfo userTestAppInfo) {
        this._userTestAppInfo = userTestAppInfo;
    }
    
    @Override
    public String getCategory() {
        return CATEGORY;
    }
}
