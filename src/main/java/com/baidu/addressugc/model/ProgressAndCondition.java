/*
 * Holds one level's progress entry: a level number and name, a needed count and a current count.
 * RelationPageContent treats the entry with level 1 as the overall total and every other entry as
 * a per-level condition.
 */
package com.baidu.addressugc.model;

public class ProgressAndCondition {
    private int _level;

    public int getLevel() {
        return _level;
    }

    public void setLevel(int level) {
        this._level = level;
    }

    private String _levelName;

    public String getLevelName() {
        return _levelName;
    }

    public void setLevelName(String levelName) {
        this._levelName = levelName;
    }

    private int _need;

    public int getNeed() {
        return _need;
    }

    public void setNeed(int need) {
        this._need = need;
    }

    private int _current;

    public int getCurrent() {
        return _current;
    }

    public void setCurrent(int current) {
        this._current = current;
    }
}
