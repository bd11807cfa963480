/*
 * requireAsyncRead tells whether retrieveData may do slow work, such as downloads, and so should
 * run asynchronously. retrieveData builds the view data, using the execution control it is given.
 */
package com.baidu.addressugc.activity.editor.bizlogic;

import com.baidu.addressugc.activity.editor.viewmodel.IViewData;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.io.Serializable;

/**
 * 
 * 
 * 提供异步
 */
public interface IViewDataReader<T extends IViewData> extends Serializable{
	public final static String BUNDLE_KEY="viewdatareader";
	
	/**
	 * 
	 * 判断是否需要异步读取
	 */
	public boolean requireAsyncRead();
	
	public T retrieveData(IExecutionControl executionControl);
}
