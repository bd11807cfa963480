/*
 * Contract for the input handler of one question. init binds it to an activity or fragment, a
 * view, a view id and the question. validateInput checks the current answer, and getUserInput
 * turns the view's state into an ICollectionUserInput using the given location and time.
 * recoverState writes a saved input back into the view.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.android.collection.fragment.AbstractCollectionFragment;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection_common.location.ILocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public interface ICollectionTaskInputHandler {
    public boolean isRequired();

    public void setRequired(boolean requiredFlag);

    /**
     * Both init overloads return the handler, so calls can be chained after construction.
     */
    public ICollectionTaskInputHandler init(Activity activity, View view, int viewId,
            CollectionQuestion question);
    
    public ICollectionTaskInputHandler init(AbstractCollectionFragment fragment, View view, int viewId,
            CollectionQuestion question);

    public ValidateResult validateInput(ILocation location);

    public ICollectionUserInput getUserInput(ILocation location, Date nowDate,
            boolean needFillAnther);

    public int getViewId();

    public void setViewId(int viewId);

    public ArrayList<Map<String, String>> getLogList();

    public void handleIntent(int requestCode, int resultCode, Intent data);

    public void recoverState(ICollectionUserInput userInput);

}
