/*
 * Contract for a serializable editor helper that either submits or saves the user's input, given a
 * Context and an execution control, and that can be handed a result Intent. BUNDLE_KEY is its
 * fixed key string.
 */
package com.baidu.addressugc.activity.editor.bizlogic;

import android.content.Context;
import android.content.Intent;

import com.baidu.addressugc.activity.editor.viewmodel.IUserInput;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.io.Serializable;

public interface IUserInputWriter<TU extends IUserInput> extends Serializable{
	public final static String BUNDLE_KEY="userinputwriter";
	
	public void setResultIntent(Intent intent);
	
	public void submitUserInput(Context context, TU userInput,IExecutionControl executionControl);
	
	public void saveUserInput(Context context, TU userInput,IExecutionControl executionControl);
}
