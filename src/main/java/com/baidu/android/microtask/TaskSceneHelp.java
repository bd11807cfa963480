package com.baidu.android.microtask;

import java.io.Serializable;

/**
 * The help page of a task scene: its HTML content and its status (0 means it is not shown).
 */
public class TaskSceneHelp implements Serializable {
    private static final long serialVersionUID = 1L;
    private String _content;
    private int _status;

    public String getContent() {
        return _content;
    }

    public void setContent(String content) {
        _content = content;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }
}
