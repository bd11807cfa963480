/*
 * Contract for per-question input handlers. A handler is bound through init, reads the current
 * view state into an IMarkUserInput, validates it, restores a saved input into the view, and
 * receives activity results passed through handleIntent.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;

public interface IMarkTaskInputHandler {
	
	public IMarkTaskInputHandler init(MarkPageFragment fragment, View view, int viewId, MarkQuestion que);
	
	public IMarkTaskInputHandler init(Activity activity, View view, int viewId, MarkQuestion que);

	/**
	 * The handlers shown ignore location and getCurLoc; the text handler passes loadTime into the
	 * input it builds.
	 */
	public IMarkUserInput getUserInput(ILocation location, Date loadTime, boolean getCurLoc);
	
	public ValidateResult validateInput(ILocation location);
	
	public int getViewId();
	
	public void setViewId(int id);
	
	public boolean isRequired();
	
	public void setRequired(boolean required);
	
	/**
	 * Does the reverse of getUserInput: it writes a previously saved input back into the bound
	 * view.
	 */
	public void recoverState(IMarkUserInput input);
	
	public void handleIntent(int requestCode, int resultCode, Intent data);
	
}
