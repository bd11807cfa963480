/*
 * Jackson-mapped record of one chosen option, carrying its type, id, display text, integer value
 * and extra text under snake_case JSON keys. An instance can be built empty for deserialization,
 * from an id and a type, or from a MarkChoice whose content becomes the select text. The static
 * helper turns a list of recorded files into a JSON array string of MarkFileAnswer objects.
 */
package com.baidu.addressugc.mark.page.model.answer;

import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.mark.page.model.MarkChoice;
import com.baidu.android.collection.util.AudioUtil;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MarkChoiceAnswer implements Serializable {
    @JsonProperty("type")
    private String type;
    @JsonProperty("select_id")
    private int selectId;
    @JsonProperty("select_text")
    private String selectText;
    @JsonProperty("select_value")
    private int selectValue;
    @JsonProperty("plus_text")

    private String plusText;

    public MarkChoiceAnswer() {
    }

    /**
     * Sets plus text to an empty string and the value to 0, while select text stays null until it
     * is set.
     */
    public MarkChoiceAnswer(int id, String type) {
        selectId = id;
        this.type = type;
        plusText = "";
        selectValue = 0;
    }

    /**
     * Copies id and type through the two-argument constructor, then takes the choice content as
     * select text.
     */
    public MarkChoiceAnswer(MarkChoice choice) {
        this(choice.getId(), choice.getType());
        selectText = choice.getContent();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int id) {
        selectId = id;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String select_text) {
        selectText = select_text;
    }

    public int getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(int selectValue) {
        this.selectValue = selectValue;
    }

    public String getPlusText() {
        return plusText;
    }

    public void setPlusText(String plusText) {
        this.plusText = plusText;
    }

    public static String getSelectTextFromFile(List<ISerializableEntry<File, String>> audioList) {

        ArrayList<MarkFileAnswer> list = new ArrayList<MarkFileAnswer>();

        // The counter starts at 1 and rises by one per entry, so three files are passed 1, 2 and 3
        // in list order.
        int i = 1;
        // A null audioList throws NullPointerException here, before any JSON is written.
        for (ISerializableEntry<File, String> pair : audioList) {
            File file = pair.getKey();
            // Each entry passes its path, its label, its byte length and the duration read by
            // AudioUtil. File.length returns 0 for a missing file.
            list.add(new MarkFileAnswer(i, file.getPath(), pair.getValue(), file.length(), AudioUtil.getDuration(file)));
            i++;
        }

        // An empty input list produces "[]", which callers can tell apart from the result kept on
        // failure.
        String ret = "";
        try {
            ret = MarkObjectMapperFactory.getObjectMapper().writeValueAsString(list);
        } catch (JsonProcessingException e) {
            // serialization failure yields an empty string
        }
        return ret;
    }
}
