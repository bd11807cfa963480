/*
 * Extends CollectionTask with a task's detail fields: proId, remaining and answered page counts, a
 * multi-device switch, restriction and demand maps, and an answer guide. Each field has a getter
 * and a setter.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * 任务的详细信息
 */
public class CollectionTaskInfo extends CollectionTask {

    @JsonProperty("pro_id")
    private int proId;

    // 剩余数量
    @JsonProperty("remain_page_num")
    private int remainPageNum;

    // 用户已答页面数量
    @JsonProperty("user_answer_page_num")
    private int userAnswerPageNum;

    // 多台设备是否控量
    @JsonProperty("mult_device_control_flag")
    private int multDeviceControlFlag = 0;

    /**
     * A map from string keys to integer values read from user_restrict, null when absent.
     */
    @JsonProperty("user_restrict")
    private Map<String, Integer> userRestrict;

    /**
     * A string-to-string map. Unlike the single demand string on CollectionQuestion, this one is
     * keyed.
     */
    @JsonProperty("demand")
    private Map<String, String> demand;

    // 答案引导
    @JsonProperty("answer_guide")
    private String answerGuide;

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getProId() {
        return proId;
    }

    /**
     * The remaining count and the answered count are stored separately, and this class does not
     * derive one from the other.
     */
    public int getRemainPageNum() {
        return remainPageNum;
    }

    public void setRemainPageNum(int remainPageNum) {
        this.remainPageNum = remainPageNum;
    }

    public int getUserAnswerPageNum() {
        return userAnswerPageNum;
    }

    public void setUserAnswerPageNum(int userAnswerPageNum) {
        this.userAnswerPageNum = userAnswerPageNum;
    }

    /**
     * 0 when mult_device_control_flag is absent.
     */
    public int getMultDeviceControlFlag() {
        return multDeviceControlFlag;
    }

    public void setMultDeviceControlFlag(int multDeviceControlFlag) {
        this.multDeviceControlFlag = multDeviceControlFlag;
    }

    public Map<String, Integer> getUserRestrict() {
        return userRestrict;
    }

    public void setUserRestrict(Map<String, Integer> userRestrict) {
        this.userRestrict = userRestrict;
    }

    public Map<String, String> getDemand() {
        return demand;
    }

    public void setDemand(Map<String, String> demand) {
        this.demand = demand;
    }

    public String getAnswerGuide() {
        return answerGuide;
    }

    public void setAnswerGuide(String answerGuide) {
        this.answerGuide = answerGuide;
    }
}
