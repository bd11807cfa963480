/*
 * Plugs VoteTaskInfo into the shared task-info JSON parsing by returning a fresh instance from its
 * creation hook.
 */
package com.baidu.addressugc.tasks.vote.convertor;

import com.baidu.addressugc.tasks.vote.model.VoteTaskInfo;
import com.baidu.android.microtask.json.AbstractTaskInfoJSONParser;

public class VoteTaskInfoJSONParser extends AbstractTaskInfoJSONParser<VoteTaskInfo> {

    @Override
    protected VoteTaskInfo createTaskInfo() {
        return new VoteTaskInfo();
    }

}
