/*
 * Base record of a task, filled by Jackson from its JSON keys and read through getters only;
 * absent numeric keys leave their fields at 0 and an absent name leaves null.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fields shared by a listed task and a task's detail.
 */
public class CollectionTask implements ICollectionTask {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a long, unlike the int task id of the offline task list.
     */
    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("score")
    private int score;

    // 0 reward task
    @JsonProperty("type")
    private int type;

    // 0 picture, 1 audio, 2 video, 3 text
    @JsonProperty("content_type")
    private int contentType;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public int getContentType() {
        return contentType;
    }
}
