/*
 * Outcome of a template task request: an error code and its message.
 */
package com.baidu.android.microtask.agent;

public interface ITemplateTaskResult {
    /**
     * 错误码
     * @return
     */
    public int getErrorCode();
    
    /**
     * 错误信息
     * @return
     */
    public String getErrorMsg();
}
