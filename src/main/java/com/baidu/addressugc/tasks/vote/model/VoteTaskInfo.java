/*
 * Task-info model for vote tasks; getCategory always reports the constant "VOTE".
 */
package com.baidu.addressugc.tasks.vote.model;

import com.baidu.android.microtask.AbstractTaskInfo;

public class VoteTaskInfo extends AbstractTaskInfo{

    private static final long serialVersionUID = 1L;

    public static final String CATEGORY="VOTE";

    @Override
    public String getCategory() {
        return CATEGORY;
    }

}
