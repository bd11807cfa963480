/*
 * Pairs a layout element's attribute description with the numeric id of the View built for it, and
 * carries the user input attached to that View; the View itself is not stored but looked up on
 * demand from an Activity.
 */
package com.baidu.addressugc.tasks.steptask.model;

import android.app.Activity;
import android.view.View;

import com.baidu.android.microtask.userinput.IUserInput;

import java.io.Serializable;

/**
 * @Title View和IUserInput绑定在一起，通过ID和对应布局中的View绑定
 */
public class ViewAndUserInput implements Serializable {

    private static final long serialVersionUID = 8639179686647602253L;

	/**
     * 用户输入
     */
    private IUserInput _userInput;
    /**
     * 布局中View的ID
     */
    private int _viewId;
    /**
     * 布局元素属性
     */
    private StepTaskView _attributes;

    /**
     * The user input starts as null until setUserInput is called.
     */
    public ViewAndUserInput(StepTaskView attributes, int viewId) {
        this._attributes = attributes;
        this._viewId = viewId;
    }

    public StepTaskView getAttributes() {
        return _attributes;
    }

    public int getViewId() {
        return _viewId;
    }

    public View getView(Activity layoutActivity) {
        return layoutActivity.findViewById(_viewId);
    }

    public IUserInput getUserInput() {
        return _userInput;
    }

    public void setUserInput(IUserInput userInput) {
        this._userInput = userInput;
    }
}
