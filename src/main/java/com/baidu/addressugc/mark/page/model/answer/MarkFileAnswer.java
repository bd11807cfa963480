package com.baidu.addressugc.mark.page.model.answer;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One uploaded file in a text choice's answer: its number, path, uploaded url, size and duration
 * in seconds.
 */
public class MarkFileAnswer {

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

    public MarkFileAnswer(int id, String name, String url, long size, int duration) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.size = size;
        this.duration = duration;
    }
}
