/*
 * Holds one test-run result file as plain properties, ready to be serialized and submitted. Every
 * setter stores its value as given, with no checks, so null or empty strings pass through
 * unchanged.
 */
package com.baidu.android.microtask.model;

import java.io.Serializable;

/**
 * A result file of a NUT test run, submitted for the applied task.
 */
public class NutTestResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String _type;
    /**
     * Stays 0 until set. A result is tied to its task only by this number; nothing here checks
     * that the task exists.
     */
    private long _taskId;
    private String _packageName;
    private String _name;
    private String _filePath;
    private String _fileName;
    private String _content;

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    public long getTaskId() {
        return _taskId;
    }

    public void setTaskId(long taskId) {
        _taskId = taskId;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getFilePath() {
        return _filePath;
    }

    public void setFilePath(String filePath) {
        _filePath = filePath;
    }

    public String getFileName() {
        return _fileName;
    }

    public void setFileName(String fileName) {
        _fileName = fileName;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String content) {
        _content = content;
    }
}
