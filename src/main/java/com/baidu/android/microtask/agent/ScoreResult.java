package com.baidu.android.microtask.agent;

public class ScoreResult {

    //添加积分情况
    private boolean _addScoreNow;
    
    //if _addScoreNow is true, the number of score in the result
    private int     _scoreNum;
    
    public boolean isAddScoreNow() {
        return _addScoreNow;
    }
    
    public void setAddScoreNow(boolean _addScoreNow) {
        this._addScoreNow = _addScoreNow;
    }

    /**
     * Only meaningful when isAddScoreNow() is true; it is 0 when score_num is absent.
     */
    public int getScoreNum() {
        return _scoreNum;
    }

    public void setScoreNum(int _scoreNum) {
        this._scoreNum = _scoreNum;
    }
}
