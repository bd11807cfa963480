/*
 * Contract for task metadata shared across task types: ids, name, description, type, scene link,
 * awards, counts, status values, extra text, POI and applied status. It extends Cloneable and
 * Serializable, so an info can be copied with clone and serialized.
 */
package com.baidu.android.microtask;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.collection_common.model.IHaveServerID;
import com.baidu.android.microtask.db.IHaveTaskDetailInfo;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.io.Serializable;
import java.util.List;

public interface ITaskInfo extends IHaveDatabaseID, IHaveServerID, Serializable, IHaveTaskDetailInfo, Cloneable {
    public String getCategory();

    public void setDescription(String description);

    public String getDescription();

    public void setName(String name);

    public String getName();

    public void setTaskScene(ITaskScene taskScene);

    public ITaskScene getTaskScene();

    @Override
    public List<ITaskAward> getDefaultTaskAwards();

    public int getType();

    public void setType(int type);

    /**
     * AbstractTaskInfo compares category, runtime class, type and server id, and returns false for
     * a null argument.
     */
    public boolean isSameTaskInfo(ITaskInfo setInfo);

    @Override
    public long getServerId();

    public void setServerId(long serverId);

    public void setDatabaseId(long id);

    /**
     * TaskInfoBizLogicHelper.ifSetProcessedTask returns false only when this value is -1.
     */
    public int getLeftNum();

    public void setLeftNum(int leftNum);

    public int getOverTime();

    public void setOverTime(int overTime);

    public int getStatusControl();

    public void setStatusControl(int statusControl);

    public String getExtra();

    public void setExtra(String extra);

    /**
     * POI信息
     */
    public PoiInfo getPOIInfo();

    public void setPOIInfo(PoiInfo info);

    public int getAppliedStatus();

    public void setAppliedStatus(int status);

}
