/*
 * Holds the image-guide settings of a question: a text switch with its content and a media switch
 * with its URL. Both switches are strings and default to "0" when the JSON omits them.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CollectionImageGuideSetting implements ICollectionTask {

    // '1':显示,'0':不显示
    @JsonProperty("text_setting")
    private String textSetting = "0";

    @JsonProperty("text_content")
    private String textContent;

    // '1':显示,'0':不显示
    @JsonProperty("media_show")
    private String mediaShow = "0";

    @JsonProperty("media_url")
    private String mediaUrl;

    public String getTextSetting() {
        return textSetting;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getMediaShow() {
        return mediaShow;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
