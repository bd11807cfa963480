/*
 * Holds the user agreement text read by Jackson from "protocol_content". It defaults to an empty
 * string when the field is missing.
 */
package com.baidu.android.collection.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 用户协议数据模型
 */

public class CollectionUserProtocol {
    @JsonProperty("protocol_content")
    private String protocolContent = "";


    public String getProtocolContent() {
        return protocolContent;
    }

    public void setProtocolContent(String protocolContent) {
        this.protocolContent = protocolContent;
    }
}
