/*
 * Contract for a named builder that turns one template of server-identified type T plus a list of
 * extra data into a sample list of T.
 */
package com.baidu.android.microtask.managers;

import com.baidu.android.collection_common.model.IHaveServerID;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.model.IExtraData;

import java.util.List;

public interface ITemplateTaskManager<T extends IHaveServerID>{
	String getName();
	ISampleList<T> getModelFromTemplateAndDataSource(T template, List<IExtraData<?>> extraDatas);
}
