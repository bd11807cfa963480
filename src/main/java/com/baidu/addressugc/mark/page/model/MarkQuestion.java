package com.baidu.addressugc.mark.page.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * One question of a mark page or of the basic info: its type names the view builder and input
 * handler; extra holds the type's settings (min, max, min_time, max_time, quality, sample_rate,
 * content).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private int id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("content")
    private String content;
    @JsonProperty("required")
    private boolean required;
    @JsonProperty("extra")
    private Map<String, String> extra;
    @JsonProperty("choices")
    private Map<Integer, MarkChoice> choices;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isRequired() {
        return required;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * The setting under key, or null when the question has none.
     */
    public String getExtra(String key) {
        return extra == null ? null : extra.get(key);
    }

    public Map<Integer, MarkChoice> getChoices() {
        return choices;
    }
}
