package com.baidu.android.microtask.agent;

/**
 * 任务验证结果。
 * 
 * 
 */
public interface ITaskVerifyResult {
    /**
     * 获得任务是否可用操作的返回值。true表示结果正确，该操作可用；false表示结果错误，该操作不可用。
     */
    boolean getVerifyStatus();

    /**
     * 获得任务验证时返回的结果信息。
     * @return
     */
    String getVerifyResult();
    
    /**
     * 获得任务验证时返回的错误码。
     * @return
     */
    int getVerifyCode();
}
