/*
 * Pairs a task scene with a total score; only the default constructor exists, so these start as
 * null and 0 until set.
 */
package com.baidu.android.microtask;

public class SceneAndTotalScore {
    private ITaskScene _scene;
    private int _totalScore;

    public ITaskScene getScene() {
        return _scene;
    }

    public void setScene(ITaskScene scene) {
        this._scene = scene;
    }

    public int getTotalScore() {
        return _totalScore;
    }

    public void setTotalScore(int totalScore) {
        this._totalScore = totalScore;
    }

}
