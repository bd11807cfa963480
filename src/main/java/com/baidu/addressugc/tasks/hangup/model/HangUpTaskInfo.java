/*
 * Task info for suspended ("hang-up") tasks: it holds one settable HangUpInfo, which stays null
 * until set, and always reports the constant "HANG_UP" as its category.
 */
package com.baidu.addressugc.tasks.hangup.model;

import com.baidu.android.microtask.AbstractTaskInfo;

/**
 * 地址挂起任务信息类
 */
public class HangUpTaskInfo extends AbstractTaskInfo {

    private static final long serialVersionUID = 1L;

    public static final String CATEGORY = "HANG_UP";

    private HangUpInfo hangUpInfo;

    public HangUpInfo getHangUpInfo() {
        return hangUpInfo;
    }

    public void setHangUpInfo(HangUpInfo hangUpInfo) {
        this.hangUpInfo = hangUpInfo;
    }

    /**
     * 务必自己实现getCategory方法并返回唯一的类别标识
     * 
     * @see com.baidu.android.microtask.ITaskInfo#getCategory()
     */
    @Override
    public String getCategory() {
        return CATEGORY;
    }

}
