/*
 * Holds the two values read from a scene's "icon_tag" JSON, an action code and a day count, with
 * constants for the recommend action and the default day count.
 */
package com.baidu.addressugc.ui.listview.model;

/**
 * Icon上的Tag
 * 
 */
public class IconTag {

    public static final int ACTION_RECOMMEND = 1; // 推荐

    /**
     * Used by the task-scene getIconTag when the JSON has no "new_time" field.
     */
    public static final int DEFAULT_DAY = 7;

    private int _action; // 点击后的动作
    private int _day; // 上线天数

    public int getAction() {
        return _action;
    }

    public void setAction(int action) {
        _action = action;
    }

    public int getDay() {
        return _day;
    }

    public void setDay(int day) {
        _day = day;
    }
}
