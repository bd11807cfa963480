/*
 * Describes one file pre-check rule: a check flag that defaults to "0" when absent, a type, and
 * minimum and maximum bounds. The bounds stay strings, so any numeric parsing is left to the
 * callers.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CollectionPreCheckData implements ICollectionTask {

    @JsonProperty("check_flag")
    private String checkFlag = "0";

    @JsonProperty("type")
    private String type;

    @JsonProperty("min_val")
    private String minVal;

    @JsonProperty("max_val")
    private String maxVal;

    public String getType() {
        return type;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public String getMinVal() {
        return minVal;
    }

    public String getMaxVal() {
        return maxVal;
    }
}
