/*
 * Carries one task row of a schedule: its id, name and type, answer and push counts, two score
 * amounts, a settlement unit, a channel user name and a receive time. Every field has both a
 * getter and a setter. As an ICollectionTask the class is Serializable, so all of these fields
 * take part in Java serialization.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CollectionMyTaskScheduleItem implements ICollectionTask{

    /**
     * Stored as a long, so task ids beyond the int range parse without overflow.
     */
    @JsonProperty("task_id")
    private long id;

    @JsonProperty("task_name")
    private String name;

    // 任务类型
    @JsonProperty("task_type")
    private short type;

    // 页面已答数量
    @JsonProperty("page_answer_count")
    private int pageAnswerCount;

    // 页面已推送的答案数量
    @JsonProperty("page_push_audit_count")
    private int pagePushAuditCount;

    // 单位合格量，页面的总量
    @JsonProperty("unit_qualify_count")
    private int unitQualifyCount;

    // 应发积分
    @JsonProperty("score_should_send_pay")
    private int scoreShouldSendPay;

    // 任务真实积分
    @JsonProperty("score_real_send_pay")
    private int scoreRealSendPay;

    // 结算单位，单位主要是个，或者条等
    @JsonProperty("score_unit")
    private String scoreUnit;

    // 渠道用户名称
    @JsonProperty("channel_user_name")
    private String scoreChannelUser;

    // 用户接任务的时间
    @JsonProperty("receive_time")
    private String receiveTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public short getType() {
        return type;
    }

    /**
     * The answer count and the pushed count are independent fields, and nothing here keeps one at
     * or below the other.
     */
    public int getPageAnswerCount() {
        return pageAnswerCount;
    }

    public int getPagePushAuditCount() {
        return pagePushAuditCount;
    }

    public int getUnitQualifyCount() {
        return unitQualifyCount;
    }

    /**
     * Both score amounts are held as whole numbers in int fields, and nothing here relates the
     * amount that should be sent to the amount actually sent.
     */
    public int getScoreShouldSendPay() {
        return scoreShouldSendPay;
    }

    public int getScoreRealSendPay() {
        return scoreRealSendPay;
    }

    public String getScoreUnit() {
        return scoreUnit;
    }

    public String getScoreChannelUser() {
        return scoreChannelUser;
    }

    /**
     * Returns the raw receive_time string, with no date parsing done here.
     */
    public String getReceiveTime() {
        return receiveTime;
    }

    /**
     * The setters let code outside Jackson build or adjust an item, and none of them checks its
     * argument.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The type is a short, so the task_type value in the JSON must fit a short's range.
     */
    public void setType(short type) {
        this.type = type;
    }

    public void setPageAnswerCount(int pageAnswerCount) {
        this.pageAnswerCount = pageAnswerCount;
    }

    public void setPagePushAuditCount(int pagePushAuditCount) {
        this.pagePushAuditCount = pagePushAuditCount;
    }

    public void setUnitQualifyCount(int unitQualifyCount) {
        this.unitQualifyCount = unitQualifyCount;
    }

    public void setScoreShouldSendPay(int scoreShouldSendPay) {
        this.scoreShouldSendPay = scoreShouldSendPay;
    }

    public void setScoreRealSendPay(int scoreRealSendPay) {
        this.scoreRealSendPay = scoreRealSendPay;
    }

    public void setScoreUnit(String scoreUnit) {
        this.scoreUnit = scoreUnit;
    }

    public void setScoreChannelUser(String scoreChannelUser) {
        this.scoreChannelUser = scoreChannelUser;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
