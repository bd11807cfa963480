/*
 * Pairs a month-and-total score summary with a list of score records tied to task scenes, so both
 * travel as one result. The list is stored and returned as given, with no default, and stays null
 * until set.
 */
package com.baidu.addressugc.model;

import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;

import java.util.List;

public class MonthTotalAndScoreRecords {
    private MonthAndTotalScore _monthAndTotalScore;

    public MonthAndTotalScore getMonthAndTotalScore() {
        return _monthAndTotalScore;
    }

    public void setMonthAndTotalScore(MonthAndTotalScore monthAndTotalScore) {
        this._monthAndTotalScore = monthAndTotalScore;
    }

    private List<ScoreRecordWithTaskScene> _scoreRecords;

    public List<ScoreRecordWithTaskScene> getScoreRecords() {
        return _scoreRecords;
    }

    public void setScoreRecords(List<ScoreRecordWithTaskScene> scoreRecords) {
        this._scoreRecords = scoreRecords;
    }
}
