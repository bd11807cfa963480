/*
 * Mutable task-scene data holder behind ITaskScene, filled through its setters and read back
 * through its getters. Both lists start empty, the help content starts as an empty string and the
 * server id starts at -1 until setServerId is called.
 */
package com.baidu.addressugc.model;

import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.ArrayList;
import java.util.List;

public class TaskScene implements ITaskScene {
    /**
     * Pins the serialization version for this class.
     */
    private static final long serialVersionUID = 1L;
    private String _title;
    private String _description;
    private int _type;
    /**
     * The getter returns this same list object, so changes made by a caller show up in this scene.
     * setDefaultTaskAwards replaces it with whatever list is passed.
     */
    private List<ITaskAward> _awards = new ArrayList<ITaskAward>();
    private ITaskInfo _taskInfo;
    /**
     * There is no setter for the inputs, so callers fill them through the list returned by
     * getInputs.
     */
    private List<String> _inputs = new ArrayList<String>();
    /**
     * Defaults to an empty string rather than null, so getHelpContent returns non-null until a
     * caller sets null.
     */
    private String _helpContent = "";
    private long _serverId = -1;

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
        _title = title;
    }

    @Override
    public void setDescription(String description) {
        _description = description;
    }

    @Override
    public void setType(int type) {
        _type = type;
    }

    @Override
    public void setDefaultTaskAwards(List<ITaskAward> awards) {
        // Stores the caller's list reference as given, so later changes to that list are visible
        // here.
        _awards = awards;
    }

    @Override
    public void setTaskInfo(ITaskInfo taskInfo) {
        _taskInfo = taskInfo;
    }

    @Override
    public List<String> getInputs() {
        return this._inputs;
    }

    public void setHelpContent(String content) {
        _helpContent = content;
    }

    @Override
    public String getHelpContent() {
        return _helpContent;
    }

}
