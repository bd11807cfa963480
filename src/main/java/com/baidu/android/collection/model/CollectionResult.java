package com.baidu.android.collection.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the collection server: error_code and error_msg, with the payload under result.
 */
public class CollectionResult<T> {

    @JsonProperty("error_code")
    private int errCode;

    @JsonProperty("error_msg")
    private String errMsg;

    @JsonProperty("result")
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }
}
