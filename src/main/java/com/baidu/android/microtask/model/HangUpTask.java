/*
 * Holds one stored hang-up task record: local and server ids, package name, version name and code,
 * start-up activity name, display name, dispatch text, a status code and a last run time. Fields
 * are filled through setters after the empty constructor, so unset ones keep Java defaults (0 or
 * null). getId and getDatabaseId return the same local id.
 */
package com.baidu.android.microtask.model;

import com.baidu.android.collection_common.model.IHaveDatabaseID;
import com.baidu.android.microtask.ITaskInfo;

import java.util.Date;

public class HangUpTask implements IHaveDatabaseID {
    /**
     * Status codes for _status. setStatus does not check that a value is one of these, and a new
     * instance starts at 0, which equals STATUS_STOP.
     */
    public static final int STATUS_STOP=0;
    public static final int STATUS_INIT=1;
    public static final int STATUS_PAUSE=2;
    public static final int STATUS_RUNNING=3;
    
    private long _id;
    /**
     * Read only while no task info is attached; see getServerId.
     */
    private long _serverId;
    private String _packageName;
    private String _versionName;
    private int _versionCode;
    private ITaskInfo _taskInfo;
    private String _startUpActivityName;
    private String _displayName;
    
    private String _dispatchInfo;
    private int _status;
    private Date _lastRunTime=null;
    
    public HangUpTask(){        
    }
    
    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    /**
     * Once a task info is set, its server id wins and any value from setServerId is hidden.
     * Setting task info back to null makes the stored value visible again.
     */
    public long getServerId() {
        return _taskInfo==null?_serverId:_taskInfo.getServerId();
    }

    public void setServerId(long serverId) {
        _serverId = serverId;
    }

    public String getPackageName() {
        return _packageName;
    }

    public ITaskInfo getTaskInfo() {
        return _taskInfo;
    }

    public void setTaskInfo(ITaskInfo taskInfo) {
        _taskInfo = taskInfo;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    public String getVersionName() {
        return _versionName;
    }

    public void setVersionName(String versionName) {
        _versionName = versionName;
    }

    public int getVersionCode() {
        return _versionCode;
    }

    public void setVersionCode(int versionCode) {
        _versionCode = versionCode;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public String getDispatchInfo() {
        return _dispatchInfo;
    }

    public void setDispatchInfo(String dispatchInfo) {
        _dispatchInfo = dispatchInfo;
    }

    public Date getLastRunTime() {
        return _lastRunTime;
    }

    public void setLastRunTime(Date lastRunTime) {
        _lastRunTime = lastRunTime;
    }

    @Override
    public long getDatabaseId() {
        return _id;
    }

    public String getStartUpActivityName() {
        return _startUpActivityName;
    }

    public void setStartUpActivityName(String startUpActivityName) {
        _startUpActivityName = startUpActivityName;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }
    
}
