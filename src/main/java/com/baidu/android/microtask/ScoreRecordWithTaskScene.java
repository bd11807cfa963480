/*
 * Score record that also links to a task scene; the constructor leaves the scene null until
 * setScene is called.
 */
package com.baidu.android.microtask;

import java.util.Date;

public class ScoreRecordWithTaskScene extends ScoreRecord {

    public ScoreRecordWithTaskScene(String desc, Date date, int num) {
        super(desc, date, num);
    }

    private ITaskScene _scene;

    public ITaskScene getScene() {
        return _scene;
    }

    public void setScene(ITaskScene scene) {
        this._scene = scene;
    }

}
