package com.baidu.android.collection.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Reply to submitTaskDataList: one entry per submitted file, each holding its error_code.
 */
public class CollectionAsyncSubmitResult {

    @JsonProperty("result")
    private Map<String, Map<String, String>> result;

    public Map<String, Map<String, String>> getResult() {
        return result;
    }
}
