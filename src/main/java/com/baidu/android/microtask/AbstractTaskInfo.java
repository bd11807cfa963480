/*
 * Base task info that keeps the fields shared by task types in private fields and leaves
 * getCategory to subclasses. isSameTaskInfo mixes these stored values with the subclass's category
 * and runtime class. The scene's server id is read through the linked scene, not stored here.
 */
package com.baidu.android.microtask;

import android.text.TextUtils;

import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTaskInfo implements ITaskInfo {

    private static final long serialVersionUID = 1L;
    /**
     * Both ids start at -1 until set; getSceneServerId also returns -1 when no scene is linked.
     */
    private long _id = -1L;
    private long _serverId = -1L;

    private String _name;
    private String _description;
    private int _type;
    private String _extra;
    /**
     * Defaults to 0, so TaskInfoBizLogicHelper.ifSetProcessedTask reports true for a fresh info;
     * only an explicit setLeftNum(-1) makes it false.
     */
    private int _leftNum;
    private int _overTime;

    private int _statusControl;

    @Override
    public void setDatabaseId(long id) {
        _id = id;
    }

    @Override
    public long getDatabaseId() {
        return _id;
    }

    @Override
    public long getServerId() {
        return _serverId;
    }

    @Override
    public void setServerId(long serverId) {
        _serverId = serverId;
    }

    @Override
    public int getType() {
        return _type;
    }

    @Override
    public void setType(int type) {
        _type = type;
    }

    /**
     * Two infos match only when category (null-safe through TextUtils.equals), exact runtime
     * class, type and server id all agree. The database id is not compared, so the same server
     * task stored in two rows still matches. A subclass instance never matches its parent class,
     * because getClass is compared rather than instanceof.
     */
    @Override
    public boolean isSameTaskInfo(ITaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        return (TextUtils.equals(getCategory(), taskInfo.getCategory()) //
                && getClass() == taskInfo.getClass() //
                && getType() == taskInfo.getType() //
                && getServerId() == taskInfo.getServerId());
    }

    /**
     * getDefaultTaskAwards returns this list itself, so callers add awards in place; Task copies
     * its contents once, at construction.
     */
    private List<ITaskAward> _taskAwards = new ArrayList<ITaskAward>();

    @Override
    public List<ITaskAward> getDefaultTaskAwards() {
        return _taskAwards;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public void setName(String name) {
        this._name = name;
    }

    @Override
    public String getDescription() {
        return _description;
    }

    @Override
    public void setDescription(String description) {
        this._description = description;
    }

    @Override
    public String getExtra() {
        return _extra;
    }

    @Override
    public void setExtra(String extra) {
        this._extra = extra;
    }

    private ITaskScene _taskScene;

    @Override
    public void setTaskScene(ITaskScene taskScene) {
        _taskScene = taskScene;
    }

    @Override
    public ITaskScene getTaskScene() {
        return _taskScene;
    }

    @Override
    public long getSceneServerId() {
        // With no scene the result is -1, the same value as an unset server id.
        if (_taskScene == null) {
            return -1L;
        }
        return _taskScene.getServerId();
    }

    @Override
    public int getLeftNum() {
        return _leftNum;
    }

    @Override
    public void setLeftNum(int leftNum) {
        _leftNum = leftNum;
    }

    @Override
    public int getStatusControl() {
        return _statusControl;
    }

    @Override
    public void setStatusControl(int statusControl) {
        _statusControl = statusControl;
    }

    @Override
    public int getOverTime() {
        return _overTime;
    }

    @Override
    public void setOverTime(int overTime) {
        this._overTime = overTime;
    }

    /**
     * ITaskInfo extends Cloneable, so Object.clone succeeds here and gives a shallow copy: the
     * award list, scene and POI object are shared between the copy and the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object returnObj = null;
        try {
            returnObj = super.clone();
        } catch (CloneNotSupportedException e) {
            throw e;
        }
        return returnObj;
    }

    private PoiInfo mPoiInfo;

    @Override
    public PoiInfo getPOIInfo() {
        return mPoiInfo;
    }

    @Override
    public void setPOIInfo(PoiInfo poiInfo) {
        this.mPoiInfo = poiInfo;
    }

    /**
     * Defaults to 0 like the other int fields until set.
     */
    private int appliedStatus;

    @Override
    public int getAppliedStatus() {
        return appliedStatus;
    }

    @Override
    public void setAppliedStatus(int appliedStatus) {
        this.appliedStatus = appliedStatus;
    }

}
