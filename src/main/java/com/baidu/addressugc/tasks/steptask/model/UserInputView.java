/*
 * Links a category and an Android view id with an IUserInput object. The category and id are fixed
 * at construction, while the user input stays null until setUserInput runs. getView resolves the
 * id against the given activity on each call and yields null when that layout has no such view.
 */
package com.baidu.addressugc.tasks.steptask.model;

import android.app.Activity;
import android.view.View;

import com.baidu.android.microtask.userinput.IUserInput;

import java.io.Serializable;

public class UserInputView implements Serializable {

    private static final long serialVersionUID = 8639179686647602253L;

    private int mViewId;

    private String mCategory;

    private IUserInput mUserInput;

    public UserInputView(String category, int viewId) {
        mCategory = category;
        mViewId = viewId;
    }

    public String getCategory() {
        return mCategory;
    }

    public int getViewId() {
        return mViewId;
    }

    public View getView(Activity activity) {
        return activity.findViewById(mViewId);
    }

    public IUserInput getUserInput() {
        return mUserInput;
    }

    public void setUserInput(IUserInput userInput) {
        this.mUserInput = userInput;
    }
}
