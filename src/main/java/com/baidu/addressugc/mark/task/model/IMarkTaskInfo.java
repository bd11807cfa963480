/*
 * Smaller contract for a markup task's identity and text: a database id, a server id, a name and a
 * description, serializable so it can be passed whole.
 */
package com.baidu.addressugc.mark.task.model;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.collection_common.model.IHaveServerID;

import java.io.Serializable;

/**
 * 打点任务信息
 */
public interface IMarkTaskInfo extends IHaveDatabaseID, IHaveServerID, Serializable{

	public long getId();
	
	public void setId(long id);
	
	public String getName();
	
	public void setName(String name);
	
	public String getDescription();
	
	public void setDescription(String description);
}
