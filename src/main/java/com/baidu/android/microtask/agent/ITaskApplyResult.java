package com.baidu.android.microtask.agent;

import org.json.JSONObject;

/**
 * 表示申请一个任务后返回的结果
 * 
 * 
 */
public interface ITaskApplyResult {
    /**
     * 服务器上的任务ID
     * @return
     */
    public long getTaskServerId();
    
    /**
     * 任务具体内容的Json对象
     * @return
     */
    public JSONObject getTask();
}
