/*
 * Result of submitting a task: a status code, an error code and optional score details.
 */
package com.baidu.android.microtask.agent;

public interface ITaskSubmitResult {
    /**
     * 获取状态。具体取值参照TaskStatus。
     * @return
     */
    public int getStatus();
    
    /**
     * 获取提交错误码
     * @return
     */
    public int getErrorCode();
    
    public ScoreResult getScoreResult();
}
