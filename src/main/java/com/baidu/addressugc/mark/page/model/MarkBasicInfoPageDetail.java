package com.baidu.addressugc.mark.page.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The basic-info questions of a mark task, answered before its pages; log tells why when not
 * valid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkBasicInfoPageDetail {

    @JsonProperty("valid")
    private boolean valid;
    @JsonProperty("log")
    private String log;
    @JsonProperty("questions")
    private List<MarkBasicInfoQuestion> questions;

    public boolean getValid() {
        return valid;
    }

    public String getLog() {
        return log;
    }

    public List<MarkBasicInfoQuestion> getQuestions() {
        return questions;
    }
}
