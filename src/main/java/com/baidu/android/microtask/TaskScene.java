/*
 * Mutable task scene whose fields back the ITaskScene getters, with two derived answers: help
 * parsed on demand from the JSON in extra, and visibility checked against an app id, a minimum
 * version code and the online flag. The award and input lists start empty and are returned
 * directly, so callers edit them in place; setDefaultTaskAwards replaces the list reference.
 */
package com.baidu.android.microtask;

import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TaskScene implements ITaskScene {

    private static final long serialVersionUID = 1L;
    /**
     * Both ids start at -1 until set.
     */
    private long _id = -1L;
    private String _title;
    private String _description;
    private String _extra;
    private int _type;
    private boolean _online;

    private List<ITaskAward> _awards = new ArrayList<ITaskAward>();
    private Date _start;
    private ITaskInfo _taskInfo;
    private long _serverId = -1L;

    private int _appId;
    /**
     * Lowest client version code that visibleToApp accepts.
     */
    private int _versionCode;
    /**
     * Has no setter; callers fill it through getInputs.
     */
    private List<String> _inputs = new ArrayList<String>();

    public TaskScene() {

    }

    @Override
    public String getTitle() {
        return _title;
    }

    @Override
    public String getDescription() {
        return _description;
    }

    @Override
    public int getType() {
        return _type;
    }

    @Override
    public List<ITaskAward> getDefaultTaskAwards() {
        return _awards;
    }

    @Override
    public ITaskInfo getTaskInfo() {
        return _taskInfo;
    }

    @Override
    public long getServerId() {
        return _serverId;
    }

    public void setServerId(long id) {
        _serverId = id;
    }

    @Override
    public void setTitle(String title) {
        this._title = title;
    }

    @Override
    public void setDescription(String description) {
        this._description = description;
    }

    @Override
    public void setType(int type) {
        this._type = type;
    }

    @Override
    public void setDefaultTaskAwards(List<ITaskAward> taskAwards) {
        this._awards = taskAwards;
    }

    @Override
    public void setTaskInfo(ITaskInfo taskInfo) {
        this._taskInfo = taskInfo;
    }

    @Override
    public List<String> getInputs() {
        return _inputs;
    }

    @Override
    public TaskSceneHelp getTaskSceneHelp() {
        // Help is read from the help key of the extra JSON; when no such object is found, no help
        // is returned.
        JSONObject jobj = InfoExtractor.getJSONObjectExtraValue(getExtra(), "help");
        if (jobj == null) {
            return null;
        }

        TaskSceneHelp ret = new TaskSceneHelp();

        String content = jobj.optString("content");
        ret.setContent(content);

        // A missing status defaults to 0, which the check below treats as hidden, so a help object
        // without a status is never returned.
        int status = jobj.optInt("status", 0);
        ret.setStatus(status);

        // status 0 means the help is not shown
        if (ret.getStatus() == 0) {
            return null;
        }
        return ret;
    }

    @Override
    public String getExtra() {
        return _extra;
    }

    @Override
    public void setExtra(String extra) {
        this._extra = extra;
    }

    public void setStartTime(Date start) {
        this._start = start;
    }

    @Override
    public Date getStartTime() {
        return _start;
    }

    @Override
    public long getDatabaseId() {
        return _id;
    }

    @Override
    public void setDatabaseId(long id) {
        this._id = id;
    }

    @Override
    public boolean isOnline() {
        return _online;
    }

    public void setOnline(boolean online) {
        this._online = online;
    }

    public void setAppId(int appId) {
        this._appId = appId;
    }

    public void setVersionCode(int versionCode) {
        this._versionCode = versionCode;
    }

    /**
     * With stored appId 3 and versionCode 20, a call with (3, 25) gives true while online, (3, 19)
     * and (4, 25) give false, and every call gives false while offline.
     */
    @Override
    public boolean visibleToApp(int appId, int versionCode) {
        return (_appId == appId && versionCode >= _versionCode && isOnline());
    }

}
