/*
 * Ties a handler to a view id; it builds an IUserInput from the current location, a creation time
 * and a preview flag, checks its input against the current location, restores from an earlier
 * input and answers isNecessary.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

/**
 * 封装了通用的步骤任务输入处理接口。
 */
public interface IStepTaskInputHandler {

    public void setViewId(int viewId);
    public int getViewId();

    public IUserInput getUserInput(ILocation currentLocation, Date createTime,
                                   boolean isPreview);

    public ValidateResult validateInput(ILocation currentLocation);
    
    public void recoverState(IUserInput userInput);

    public boolean isNecessary();
}
