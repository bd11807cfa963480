/*
 * Models the detail of one task: the user's receive and qualification state, authorization info,
 * device permissions, the nested task info and base info, and switches for optional questions,
 * user signing and face authentication. Jackson fills each field from its JSON key, and the int
 * switches default to 0 when a key is absent. Every field except baseInfo also has a setter.
 */
package com.baidu.android.collection.model.task;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 任务详细信息实体
 */
public class CollectionTaskDetail implements ICollectionTask {

    /**
     * A short read from user_receive_flag, 0 when the key is absent.
     */
    @JsonProperty("user_receive_flag")
    private short userReceiveFlag;

    @JsonProperty("user_qualification")
    private short userQualification;

    /**
     * Free text that comes with the qualification value, null when absent.
     */
    @JsonProperty("user_qualification_reason")
    private String userQualificationReason;

    // 任务授权
    @JsonProperty("authorization_info")
    private Map<String, String> authorizationInfo;

    /**
     * A list of permission names kept as plain strings, null when device_permission is absent.
     */
    @JsonProperty("device_permission")
    private ArrayList<String> devicePermission;

    @JsonProperty("task_info")
    private CollectionTaskInfo taskInfo;

    /**
     * Defaults to 0, so a task whose JSON lacks optional_flag reads as 0 from getOptionalFlag.
     */
    @JsonProperty("optional_flag")
    private int optionalFlag = 0;

    /**
     * The nested section holding the base_info configuration and the question map. It has no
     * setter, so only deserialization sets it here.
     */
    @JsonProperty("base_info")
    private CollectionTaskBaseInfo baseInfo;

    @JsonProperty("need_user_sign_flag")
    private int needUserSignFlag = 0;

    // 参与任务是否需要用户方签名
    public int getNeedUserSignFlag() {
        return needUserSignFlag;
    }

    public void setNeedUserSignFlag(int needUserSignFlag) {
        this.needUserSignFlag = needUserSignFlag;
    }

    /**
     * Declared between the methods but mapped by Jackson like the other fields. It is 0 when
     * need_face_auth is absent.
     */
    @JsonProperty("need_face_auth")
    private int needFaceAuth = 0;

    // 是否需要活体认证
    public int getNeedFaceAuth() {
        return needFaceAuth;
    }

    public void setNeedFaceAuth(int needFaceAuth) {
        this.needFaceAuth = needFaceAuth;
    }

    /**
     * 获取是否是选修题目
     *
     * 介于在选修项目中有些题目是必选题目，有些题目是选修题目
     * 选修题的情况下，需要对于服务端接的是否是选修或者必选来做调整
     *
     * 0: 不是选修  1: 选修
     */
    public int getOptionalFlag() {
        return optionalFlag;
    }

    public void setOptionalFlag(int optionalFlag) {
        this.optionalFlag = optionalFlag;
    }

    public short getUserReceiveFlag() {
        return userReceiveFlag;
    }

    public void setUserReceiveFlag(short userReceiveFlag) {
        this.userReceiveFlag = userReceiveFlag;
    }

    public short getUserQualification() {
        return userQualification;
    }

    public void setUserQualification(short userQualification) {
        this.userQualification = userQualification;
    }

    public String getUserQualificationReason() {
        return userQualificationReason;
    }

    public void setUserQualificationReason(String userQualificationReason) {
        this.userQualificationReason = userQualificationReason;
    }

    public Map<String, String> getAuthorizationInfo() {
        return authorizationInfo;
    }

    public void setAuthorizationInfo(Map<String, String> authorizationInfo) {
        this.authorizationInfo = authorizationInfo;
    }

    public void setDevicePermission(ArrayList<String> devicePermission) {
        this.devicePermission = devicePermission;
    }

    public ArrayList<String> getDevicePermission() {
        return devicePermission;
    }

    public CollectionTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(CollectionTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public CollectionTaskBaseInfo getBaseInfo() {
        return baseInfo;
    }
}
