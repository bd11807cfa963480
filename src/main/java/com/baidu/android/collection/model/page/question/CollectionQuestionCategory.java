/*
 * Deserialised by Jackson from the name and list keys; the titles keep the order of the JSON
 * array, and a missing key leaves its field null.
 */
package com.baidu.android.collection.model.page.question;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of base-choice titles.
 */
public class CollectionQuestionCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("name")
    private String name;

    @JsonProperty("list")
    private List<String> list;

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }
}
