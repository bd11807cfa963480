/*
 * One uploaded file of an answer, set only through the constructor with all six values; Jackson
 * writes each field under its key, while only the name and md5 have getters for code.
 */
package com.baidu.android.collection.model.page.answer;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One uploaded file in a submitted answer.
 */
public class CollectionFileAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("url")
    private String url;

    @JsonProperty("size")
    private long size;

    @JsonProperty("duration")
    private int duration;

    @JsonProperty("md5")
    private String md5;

    /**
     * Keeps each argument as given, with no check for null, empty or negative values.
     */
    public CollectionFileAnswer(int id, String name, String url, long size, int duration, String md5) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.size = size;
        this.duration = duration;
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }
}
