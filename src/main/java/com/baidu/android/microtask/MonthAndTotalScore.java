/*
 * Pairs a month date with a total score; the accessors call the date the gather unit, while the
 * field and the constructor call it month.
 */
package com.baidu.android.microtask;

import java.util.Date;

public class MonthAndTotalScore {
    private Date _month;
    private int _totalScore;

    public MonthAndTotalScore(Date month, int totalScore) {
        super();
        this._month = month;
        this._totalScore = totalScore;
    }

    /**
     * Returns the same Date object that was stored, so changes made to it show through here.
     */
    public Date getGatherUnit() {
        return _month;
    }

    public void setGatherUnit(Date month) {
        this._month = month;
    }

    public int getTotalScore() {
        return _totalScore;
    }

    public void setTotalScore(int totalScore) {
        this._totalScore = totalScore;
    }

}
