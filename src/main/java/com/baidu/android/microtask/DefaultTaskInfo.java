/*
 * Concrete task info that adds a settable category and keeps its own extra, left-count and
 * over-time fields. It overrides the base accessors, so reads and writes through them use this
 * class's fields rather than the base class's.
 */
package com.baidu.android.microtask;

public class DefaultTaskInfo extends AbstractTaskInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Category feeds isSameTaskInfo; two infos whose categories are both null compare equal on
     * this field.
     */
    private String _category;
    private String _extra;
    private int _leftNum;
    private int _overTime;

    public DefaultTaskInfo() {
    }

    public void setCategory(String category) {
        this._category = category;
    }

    @Override
    public String getCategory() {
        return _category;
    }

    @Override
    public void setExtra(String extra) {
        this._extra = extra;
    }

    @Override
    public String getExtra() {
        return _extra;
    }

    @Override
    public int getLeftNum() {
        return _leftNum;
    }

    @Override
    public void setLeftNum(int leftNum) {
        this._leftNum = leftNum;
    }

    @Override
    public int getOverTime() {
        return _overTime;
    }

    @Override
    public void setOverTime(int overTime) {
        this._overTime = overTime;
    }
}
