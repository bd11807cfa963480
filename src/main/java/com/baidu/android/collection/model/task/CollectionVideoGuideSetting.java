/*
 * Describes one timed text cue of a video guide: its begin and end times, whether it ends
 * manually, how the text is shown, and the text itself.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CollectionVideoGuideSetting implements ICollectionTask {

    /**
     * Named values for manualEnd. AUTO_END is 0, which matches the field's default, and MANUAL_END
     * is 1.
     */
    public static int AUTO_END = 0;
    public static int MANUAL_END = 1;

    // 文字开始时间
    @JsonProperty("begin_time")
    private float beginTime;

    // 文字结束时间，只有MANUAL_END的情况下这里才有值
    @JsonProperty("end_time")
    private float endTime;

    // 是否需要手动结束。如果是自动结束，则需要考虑用语音读出来
    @JsonProperty("manual_end")
    private int manualEnd = 0;

    // 文字展示类型，默认是语音读出来
    @JsonProperty("text_setting")
    private int textSetting;

    // 文字内容
    @JsonProperty("text_content")
    private String textContent;

    /**
     * Times are floats read from begin_time and end_time, and each is 0 when its key is absent.
     */
    public float getBeginTime() {
        return beginTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public int getManualEnd() {
        return manualEnd;
    }

    public int getTextSetting() {
        return textSetting;
    }

    public String getTextContent() {
        return textContent;
    }
}
