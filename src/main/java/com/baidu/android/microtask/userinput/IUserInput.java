/*
 * Contract for every kind of user input: a name, a completion date, database and server ids, and
 * an extra string, all serializable. getDatabaseId is not declared here and comes from an extended
 * interface.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.collection_common.model.IHaveServerID;

import java.io.Serializable;
import java.util.Date;

public interface IUserInput extends Serializable, IHaveDatabaseID, IHaveServerID{
	
	public String getName();
	
	public Date getCompleteDate();
	
	public void setCompleteDate(Date completeDate);
	
	public void setServerId(long id);
	
	public long getServerId();
	
	public void setDatabaseId(long id);
	
	public void setExtra(String json);
	
	public String getExtra();
	
}
