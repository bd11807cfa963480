/*
 * Links a task scene to its list of score records; both are set by the constructor and can be
 * replaced through setters.
 */
package com.baidu.android.microtask;

import java.util.List;

public class SceneAndDetailScore {

    private ITaskScene _taskScene;
    /**
     * Stored as given, with no copy and no null check, so the list is shared with the caller.
     */
    private List<ScoreRecord> _scoreRecords;

    public ITaskScene getTaskScene() {
        return _taskScene;
    }

    public void setTaskScene(ITaskScene taskScene) {
        this._taskScene = taskScene;
    }

    public List<ScoreRecord> getScoreRecords() {
        return _scoreRecords;
    }

    public void setScoreRecords(List<ScoreRecord> scoreRecords) {
        this._scoreRecords = scoreRecords;
    }

    public SceneAndDetailScore(ITaskScene taskScene, List<ScoreRecord> scoreRecords) {
        super();
        this._taskScene = taskScene;
        this._scoreRecords = scoreRecords;
    }

}
