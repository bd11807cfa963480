/*
 * One score entry with a description, a date and a point number, all set at construction and
 * changeable through setters.
 */
package com.baidu.android.microtask;

import java.util.Date;

public class ScoreRecord {
    private String _desc;
    private Date _date;
    /**
     * A plain int; the class puts no sign or range limit on it.
     */
    private int _num;

    public ScoreRecord(String desc, Date date, int num) {
        super();
        this._desc = desc;
        this._date = date;
        this._num = num;
    }

    public String getDesc() {
        return _desc;
    }

    public void setDesc(String desc) {
        this._desc = desc;
    }

    public Date getDate() {
        return _date;
    }

    public void setDate(Date date) {
        this._date = date;
    }

    public int getNum() {
        return _num;
    }

    public void setNum(int num) {
        this._num = num;
    }

}
