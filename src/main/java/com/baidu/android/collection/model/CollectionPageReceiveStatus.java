package com.baidu.android.collection.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Reply to getPageReceiveStatus: one entry per receive id, with page_receive_id and its status
 * (0 handed out, 1 submitted).
 */
public class CollectionPageReceiveStatus {

    @JsonProperty("result")
    private List<Map<String, String>> result;

    public List<Map<String, String>> getResult() {
        return result;
    }
}
