/*
 * Contract for a markup task record that carries both a local database id and a server id, page
 * reward and page counts, publish and expiry dates, and a tester status, and that can be
 * serialized whole.
 */
package com.baidu.addressugc.mark.task.model;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.collection_common.model.IHaveServerID;

import java.io.Serializable;
import java.util.Date;

public interface IMarkTask extends IHaveDatabaseID, IHaveServerID, Serializable {

    public long getId();

    public void setId(long id);

    public String getName();

    public void setName(String name);

    public int getType();

    public void setType(int type);

    public double getPageReward();

    public void setPageReward(double amount);

    public int getPageCount();

    public void setPageCount(int count);

    public int getUnitPageCount();

    public void setUnitPageCount(int unitPageCount);

    public String getDescription();

    public void setDescription(String description);

    public Date getPublishTime();

    public void setPublishTime(Date publishTime);

    public Date getExpirationTime();

    public void setExpirationTime(Date expireTime);

    public int getTesterStatus();

    public void setTesterStatus(int testerStatus);

    public boolean isOnline();

    /**
     * Decides whether the task should be shown to a given app at a given client version; the
     * MarkTask implementation also requires the task to be online.
     */
    boolean visibleToApp(int appId, int clientVersionThreshold);
}
