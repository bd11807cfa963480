/*
 * A plain holder for four int values of a continuous activity item: award id, award, status and
 * condition.
 */
package com.baidu.addressugc.dataaccess.agent.model;

/**
 * Setters store any int exactly as given, with no range check, and a field that is never set reads
 * as 0.
 */
public class ContinuousActivityItem {
    private int _awardId;
    private int _award;
    private int _status;
    private int _condition;

    public int getAwardId() {
        return _awardId;
    }

    public void setAwardId(int _awardId) {
        this._awardId = _awardId;
    }

    public int getAward() {
        return _award;
    }

    public void setAward(int _award) {
        this._award = _award;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int _status) {
        this._status = _status;
    }

    public int getCondition() {
        return _condition;
    }

    public void setCondition(int _condition) {
        this._condition = _condition;
    }
}
