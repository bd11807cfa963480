/*
 * Collects string key/value answers in a map and turns that map into a string through
 * JacksonUtil.objToStr.
 */
package com.baidu.android.collection.model.page.answer;

import com.baidu.android.collection.util.JacksonUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class CollectionBaseInfoAnswer {

    @JsonProperty("answer")
    // 答案
    private Map<String, String> answer;

    public CollectionBaseInfoAnswer() {
        answer = new HashMap<String, String>();
    }

    public CollectionBaseInfoAnswer(Map<String, String> answer) {
        this.answer = answer;
    }

    public void setAnswer(Map<String, String> answer) {
        this.answer = answer;
    }

    /**
     * Needs a non-null map; after a constructor or setAnswer is given null, this throws
     * NullPointerException. A repeated keyName replaces the earlier value.
     */
    public void addAnswer(String keyName, String value) {
        answer.put(keyName, value);
    }

    public String getAnswerString() {
        // Hands the bare map, not this wrapper, to objToStr.
        return JacksonUtil.objToStr(answer);
    }
}
