/*
 * Callback run after tasks are submitted, given an integer total.
 */
package com.baidu.addressugc.tasks.steptask.callback;

public interface ITaskSubmitCallback {
    void postSubmitTask(int total);
}
